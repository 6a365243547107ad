/*
 * Collects nullable Boolean flow values for a HomeActivity and routes each one to onFlag.
 */
package com.norvovia.ui

import flow.ValueCollector

class BooleanCollector(
    private val activity: HomeActivity
) : ValueCollector<Boolean?> {

    override suspend fun emit(value: Boolean?) = onFlag(value)

    private fun onFlag(flag: Boolean?) {
    }
}
