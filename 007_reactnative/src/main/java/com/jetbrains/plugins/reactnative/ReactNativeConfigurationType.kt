/*
 * Registers a run configuration type with id "ReactNative" and display name "React Native"; its
 * one factory builds each template as a ReactNativeRunConfiguration for the given project.
 */
package com.jetbrains.plugins.reactnative

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.openapi.project.Project

class ReactNativeConfigurationType : ConfigurationType {
    private val factory = object : ConfigurationFactory(this) {
        override fun createTemplateConfiguration(project: Project) = ReactNativeRunConfiguration(project, this)
    }

    override fun getDisplayName() = "React Native"

    override fun getId() = "ReactNative"

    override fun getConfigurationFactories() = arrayOf(factory)
}
