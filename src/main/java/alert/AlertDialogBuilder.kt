package alert

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** The app's question and message dialogs. */
open class AlertDialogBuilder @JvmOverloads constructor(context: Context, themeResId: Int = 0) : AlertDialog.Builder(context, themeResId)
