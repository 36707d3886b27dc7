package com.melrenix

/** Forma de pagamento da gacha. */
enum class PaymentType {
    MONEY, WISH;
}
