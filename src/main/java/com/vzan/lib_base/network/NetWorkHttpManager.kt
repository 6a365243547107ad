package com.vzan.lib_base.network

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import p2.ApiException
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import s6.HttpStatusException
import x2.DataParseException

/**
 * Builds the Retrofit services. The base URL and the timeout are settings, the system properties
 * [BASE_URL_KEY] and [TIMEOUT_KEY], read for each request, so a service made earlier follows them.
 */
object NetWorkHttpManager {
    const val BASE_URL_KEY = "app.api.baseUrl"
    const val TIMEOUT_KEY = "app.api.timeoutMs"
    const val DEFAULT_BASE_URL = "http://127.0.0.1:8765/"

    fun baseUrl(): String = System.getProperty(BASE_URL_KEY) ?: DEFAULT_BASE_URL

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val base = HttpUrl.parse(baseUrl()) ?: throw IOException("Invalid base URL setting: ${baseUrl()}")
                val url = chain.request().url()
                val target = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port())
                    .encodedPath(base.encodedPath().trimEnd('/') + url.encodedPath()).build()
                val timeout = System.getProperty(TIMEOUT_KEY)?.toIntOrNull() ?: 15_000
                chain.withConnectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .withReadTimeout(timeout, TimeUnit.MILLISECONDS)
                    .withWriteTimeout(timeout, TimeUnit.MILLISECONDS)
                    .proceed(chain.request().newBuilder().url(target).build())
            }
            .build()
        Retrofit.Builder()
            .baseUrl(DEFAULT_BASE_URL)
            .client(client)
            .addCallAdapterFactory(StatusCallAdapterFactory)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    /** Wraps each Call so that a suspend call fails with the app's exceptions. */
    private object StatusCallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
            val responseType = getParameterUpperBound(0, returnType)
            return object : CallAdapter<Any, Call<Any>> {
                override fun responseType(): Type = responseType
                override fun adapt(call: Call<Any>): Call<Any> = StatusCall(call)
            }
        }
    }

    /**
     * Non-2xx answers fail with HttpStatusException, an empty 2xx body with ApiException and JSON
     * that does not read as the declared type with DataParseException.
     */
    private class StatusCall<T>(private val delegate: Call<T>) : Call<T> by delegate {
        override fun enqueue(callback: Callback<T>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    when {
                        !response.isSuccessful -> callback.onFailure(this@StatusCall, HttpStatusException(response.code()))
                        response.body() == null -> callback.onFailure(this@StatusCall, ApiException("empty response body"))
                        else -> callback.onResponse(this@StatusCall, response)
                    }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    val error = if (t is JsonParseException || t is MalformedJsonException) DataParseException(t.message, t) else t
                    callback.onFailure(this@StatusCall, error)
                }
            })
        }

        override fun clone(): Call<T> = StatusCall(delegate.clone())
    }
}
