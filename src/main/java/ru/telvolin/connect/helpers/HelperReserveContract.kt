package ru.telvolin.connect.helpers

/**
 * Keeps the reservation payment state in its own prefs section: the in-process flag, the purchase
 * id and the reserved msisdn.
 */
object HelperReserveContract {

    private const val SECTION_RESERVE_CONTRACT = "SECTION_RESERVE_CONTRACT"
    private const val PAYMENT_IN_PROCESS = "PAYMENT_IN_PROCESS"
    private const val PURCHASE_ID = "PURCHASE_ID"
    private const val RESERVED_MSISDN = "RESERVED_MSISDN"

    private val spSection = HelperSp.getSpSection(SECTION_RESERVE_CONTRACT)

    /**
     * Сохранить статус резервирования.
     */
    fun savePaymentInProcess(isInProcess: Boolean) {
        spSection.saveBoolean(PAYMENT_IN_PROCESS, isInProcess)
    }

    /**
     * Загрузить статус резервирования.
     *
     * @return Status
     * * True - платеж проходит.
     * * False - платеж не проводился.
     */
    fun loadPaymentInProcess(): Boolean {
        // A missing flag means no payment was started, so it reads as false.
        return if (spSection.contain(PAYMENT_IN_PROCESS)) {
            spSection.loadBoolean(PAYMENT_IN_PROCESS)
        } else false
    }

    /**
     * Сохранить идентификатор платежа резервирования.
     */
    fun savePurchaseId(purchaseId: String?) {
        spSection.saveString(PURCHASE_ID, purchaseId)
    }

    /**
     * Загрузить идентификатор платежа резервирования.
     *
     * @return Идентификатор платежа резервирования или null, если не существует.
     */
    fun loadPurchaseId(): String? {
        return if (spSection.contain(PURCHASE_ID)) {
            // A stored empty string reads back as null, the same as a missing key. Saving ""
            // therefore looks like no purchase id to callers.
            spSection.loadString(PURCHASE_ID)?.let {
                it.ifEmpty { null }
            }
        } else null
    }

    /**
     * Сохранить MSISDN, который был зарезервирован при платеже.
     */
    fun saveReservedMsisdn(reservedMsisdn: String?) {
        spSection.saveString(RESERVED_MSISDN, reservedMsisdn)
    }

    /**
     * Получить MSISDN, который был зарезервирован при платеже.
     *
     * @return Зарезервированный номер или null, если не существует.
     */
    fun loadReservedMsisdn(): String? {
        return if (spSection.contain(RESERVED_MSISDN)) {
            // As with the purchase id, an empty stored msisdn reads back as null.
            spSection.loadString(RESERVED_MSISDN)?.let {
                it.ifEmpty { null }
            }
        } else null
    }
}
