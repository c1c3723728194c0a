/*
 * Stand-in for the network module's raw request body: bytes with their mime type.
 */
package com.bytedance.retrofit2.mime

class TypedByteArray(val mimeType: String, val bytes: ByteArray?)
