/*
 * Stand-in for the game SDK core's service lookup: implementations are found through
 * java.util.ServiceLoader (META-INF/services).
 */
package com.bytedance.ttgame.framework.module.spi

import java.util.ServiceLoader

interface IService

object ServiceManager {
    fun get() = this

    fun <T> getService(type: Class<T>): T = ServiceLoader.load(type, type.classLoader).first()
}
