package welratec.trakzee.models

/**
 * What an expense request sends: the filter of the list (mode 3), or the expense added (0),
 * edited (1) or deleted (2), with its bill file.
 */
data class AddExpenseItem(
    var expenseId: Int = 0,
    var userId: String = "",
    var projectId: String = "",
    var companyId: String = "0",
    var branchId: String = "0",
    var objectId: String = "0",
    var categoryId: Int = 0,
    var typeId: Int = 0,
    var subTypeId: Int = 0,
    var subTypeName: String = "",
    var fromDate: Long = 0,
    var toDate: Long = 0,
    var amount: Double = 0.0,
    var filledLiter: Double = 0.0,
    var odometer: Double = 0.0,
    var workHour: Int = 0,
    var referenceNumber: String = "",
    var description: String = "",
    var image: Boolean = false,
    var fileAbsolutePath: String = "",
    var fileName: String = "",
)
