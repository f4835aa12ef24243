package alert

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** The app's question and message dialogs. */
open class AlertDialogBuilder(context: Context) : AlertDialog.Builder(context)
