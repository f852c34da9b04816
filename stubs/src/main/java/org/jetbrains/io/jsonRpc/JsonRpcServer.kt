// Stands in for the host built-in server's JSON-RPC: calls to a client and their answers, and calls to the IDE's domains.
package org.jetbrains.io.jsonRpc

import com.google.gson.Gson
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.serviceContainer.ComponentManagerImpl
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class JsonRpcDomainBean {
    @JvmField var name: String = ""
    @JvmField var implementation: String = ""
}

private val DOMAIN_EP = ExtensionPointName.create<JsonRpcDomainBean>("com.intellij.jsonRpcDomain")

fun registerFromEp(server: JsonRpcServer) {
    val application = ApplicationManager.getApplication() as ComponentManagerImpl
    for (bean in DOMAIN_EP.extensionList) {
        server.registerDomain(bean.name, application.instantiate(ComponentManagerImpl.loadClass(bean.implementation)))
    }
}

/**
 * The client manager argument is dropped here, so messages go only to the Client each call names.
 * The host's server keeps the manager so that it can also send to every connected client.
 */
class JsonRpcServer(@Suppress("UNUSED_PARAMETER") clientManager: ClientManager) : MessageServer {
    private val gson = Gson()
    private val lastId = AtomicInteger()
    private val callbacks = ConcurrentHashMap<Int, AsyncPromise<Any?>>()
    private val domains = ConcurrentHashMap<String, Any>()

    fun registerDomain(name: String, domain: Any) {
        domains[name] = domain
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> call(client: Client, domain: String, command: String, vararg params: Any?): Promise<T> {
        val id = lastId.incrementAndGet()
        val promise = AsyncPromise<T>()
        callbacks[id] = promise as AsyncPromise<Any?>
        client.send(encode(id, domain, command, params))
        return promise
    }

    fun send(client: Client, domain: String, command: String, vararg params: Any?) {
        client.send(encode(null, domain, command, params))
    }

    private fun encode(id: Int?, domain: String, command: String, params: Array<out Any?>): String =
        gson.toJson(mapOf("id" to id, "domain" to domain, "command" to command, "params" to params.map { if (it is CharSequence) it.toString() else it }))

    override fun messageReceived(client: Client, message: String) {
        val map = gson.fromJson(message, Map::class.java)
        val id = (map["id"] as Number?)?.toInt()
        val domain = map["domain"] as String?
        if (domain == null) {
            val promise = callbacks.remove(id) ?: return
            if (map.containsKey("error")) promise.setError(map["error"].toString()) else promise.setResult(map["result"])
            return
        }
        val params = map["params"] as List<*>? ?: emptyList<Any?>()
        val answer = try {
            val target = domains[domain] ?: throw IllegalArgumentException("Unknown domain $domain")
            val method = target.javaClass.methods.first { it.name == map["command"] && it.parameterCount == params.size }
            val args = params.mapIndexed { i, p -> gson.fromJson(gson.toJsonTree(p), method.parameterTypes[i]) }
            mapOf("id" to id, "result" to method.invoke(target, *args.toTypedArray()))
        }
        catch (e: Exception) {
            mapOf("id" to id, "error" to e.toString())
        }
        if (id != null) client.send(gson.toJson(answer))
    }
}
