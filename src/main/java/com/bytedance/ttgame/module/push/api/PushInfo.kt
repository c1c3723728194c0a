package com.bytedance.ttgame.module.push.api

/**
 * Carries a push's open URL and extra payload; both may be null.
 */
data class PushInfo(val openUrl: String?, val ext: String?)
