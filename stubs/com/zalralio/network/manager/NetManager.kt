// Stand-in for the maker's network library (com.zalralio.network): Retrofit services on the server address.
package com.zalralio.network.manager

import com.zalralio.ychbase.manager.CacheManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetManager {

    private lateinit var retrofit: Retrofit

    fun init(baseUrl: String) {
        val client = OkHttpClient.Builder()
            .addInterceptor(Interceptor { chain ->
                val token = CacheManager.token
                val request = if (token.isNotEmpty()) {
                    chain.request().newBuilder().header("token", token).build()
                } else {
                    chain.request()
                }
                chain.proceed(request)
            })
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> getService(service: Class<T>): T = retrofit.create(service)
}
