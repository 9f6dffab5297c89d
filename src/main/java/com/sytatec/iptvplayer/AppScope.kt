/*
 * Creates a background coroutine scope where one failing child leaves siblings running.
 */
package com.sytatec.iptvplayer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

fun createAppScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
