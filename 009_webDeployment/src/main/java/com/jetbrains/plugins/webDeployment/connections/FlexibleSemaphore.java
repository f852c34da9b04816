package com.jetbrains.plugins.webDeployment.connections;

/** A semaphore whose number of permits can change while permits are taken. */
class FlexibleSemaphore {
}
