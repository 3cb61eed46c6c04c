/*
 * Pairs an integer quantity with a double income, both fixed once constructed.
 */
package com.zalralio.easyshipmentship.model

class AccountBook(
    val quantity: Int,
    val income: Double
)
