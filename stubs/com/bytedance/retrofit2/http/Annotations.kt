/*
 * Stand-in for the network module's Retrofit annotations that PushNetwork uses.
 */
package com.bytedance.retrofit2.http

annotation class GET
annotation class POST
annotation class Url
annotation class HeaderList
annotation class FieldMap
annotation class Body
annotation class AddCommonParam
