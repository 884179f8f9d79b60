package com.jalronix.mykitchen.network.data_agent

import com.jalronix.mykitchen.MyKitchenApplication
import com.jalronix.mykitchen.network.KeycloakApi
import com.jalronix.mykitchen.network.MyKitchenApi
import com.jalronix.mykitchen.util.APIGW_BASE_URL
import com.jalronix.mykitchen.util.KEYCLOAK_BASE_URL
import com.jalronix.mykitchen.util.getSSLConfig

import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds two Retrofit services once per instance, both sharing the OkHttp client from
 * getSSLConfig; DataAgentImpl is an object, so this runs once, on first access. The system
 * properties mykitchen.apigw.url and mykitchen.keycloak.url override the two base URLs.
 */
abstract class BaseDataAgent {

    val myKitchenApi: MyKitchenApi
    val keycloakApi: KeycloakApi

    init {
        val logging = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
        }

            // The application context is read during construction, so it must be set before any
            // data agent is first touched.
            val sslConfig = MyKitchenApplication.context.getSSLConfig().newBuilder().addInterceptor(logging).build()
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("mykitchen.apigw.url", APIGW_BASE_URL))
            .client(sslConfig)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        // Identity endpoints live under a different base URL, so they get their own Retrofit
        // instance that reuses the same client.
        val keycloakRetrofit: Retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("mykitchen.keycloak.url", KEYCLOAK_BASE_URL))
            .client(sslConfig)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()


        myKitchenApi = retrofit.create(MyKitchenApi::class.java)
        keycloakApi = keycloakRetrofit.create(KeycloakApi::class.java)
    }
}
