/*
 * Screen for adding one or more document attachments, or editing one existing entry, in the shared
 * AttachmentHolder list. When the launching intent carries extras, it switches to edit mode, loads
 * the entry at the given position and fills the fields from it. Otherwise it stays in add mode
 * with the first configured document type preselected. Inner Function classes connect field taps
 * to the date pickers, the type selection dialog and the file picker, and each writes into the
 * activity's calendars, type fields and path map. The apply menu item checks the fields, then
 * appends new entries or updates the edited one in place, and closes with RESULT_OK.
 */
package welratec.trakzee.reports.addobject;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.list.BaseActivity;

import com.welratec.report.detail.componentes.ReportDetailTextView;

import dialog.ConfirmDialog;

import document.DocumentAttachment;

import filter.SelectionDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import app.binding.ActivityObjectDocumentDialogBinding;
import welratec.trakzee.extra.AttachmentHolder;
import welratec.trakzee.models.DefaultItem;

import utils.Flags;
import util.DateFormatter;

import app.reminder.AddEditObjectViewModel;

/**
 * Gets getBinding, getUserSettings, setToolbarTitle, showMessage and pickFile from its superclass
 * chain, and overrides onAttachmentFileSelected to collect picked files.
 */
public final class ObjectDocumentDialogActivity extends BaseActivity<ActivityObjectDocumentDialogBinding> {

    /**
     * Backing values for the two date fields: the pickers read and write them, and apply compares
     * them. Pickers set only year, month and day, so the time of day stays whatever it was before.
     */
    private Calendar issueDate;
    private Calendar expiryDate;
    private boolean isIssueDatePicker;
    private DatePickerDialog datePickerDialog;
    private SelectionDialog documentTypeDialog;
    /**
     * Starts true; onCreate clears it when the intent carries extras, which selects edit mode for
     * the rest of the screen.
     */
    private boolean isAddMode;
    /**
     * In add mode this is an empty placeholder. In edit mode it is the object held at the given
     * index in AttachmentHolder's list, so setters on it change that list entry.
     */
    private DocumentAttachment documentItem;
    /**
     * Initial type id, which stays in place when add mode finds no configured document types.
     */
    private int documentTypeId = 4489;
    private String documentTypeName = "";
    /**
     * Picked files keyed by absolute path, with value 1 for an image and 0 otherwise. Because the
     * key is the path, picking the same file twice keeps a single entry.
     */
    private final HashMap<String, Integer> attachmentPaths = new HashMap<>();

    public ObjectDocumentDialogActivity() {
        super(ActivityBindingInflater.INSTANCE);
        new ArrayList();
        // These defaults describe add mode; onCreate switches to edit mode before any field is
        // filled.
        documentItem = new DocumentAttachment();
        isAddMode = true;
    }

    @Override
    public void onAttachmentFileSelected(File file, boolean isImage) {
        if (isImage) {
            attachmentPaths.put(file.getAbsolutePath(), 1);
        } else {
            attachmentPaths.put(file.getAbsolutePath(), 0);
        }
        // The attachment field shows the map size, so picking two PDFs and one image shows 3.
        // onBackPressed and apply parse this text back as an integer.
        getBinding().tvAttachment.setValueText(String.valueOf(attachmentPaths.size()));
    }

    @Override
    public void onBackPressed() {
        // Only add mode guards against losing input. Only a non-blank expiry date or at least one
        // attachment counts, so a typed name or issue date alone closes without asking.
        if (isAddMode) {
            if (!StringsKt.isBlank(getBinding().tvExpiryDate.getValueText())) {
                showDiscardChangesDialog();
                return;
            }
            if (Integer.parseInt(getBinding().tvAttachment.getValueText()) > 0) {
                showDiscardChangesDialog();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Both calendars start at the current moment, so a picker opens on today when no stored
        // date exists.
        Calendar instance = Calendar.getInstance();
        issueDate = instance;
        Calendar instance2 = Calendar.getInstance();
        expiryDate = instance2;
        new ViewModelProvider(this).get(AddEditObjectViewModel.class);

        ArrayList<DefaultItem> documentTypes = getUserSettings().getDocumentTypes();
        Bundle extras = getIntent().getExtras();
        // Any extras at all select edit mode, and the entry is fetched by the attachmentPosition
        // extra.
        if (extras != null) {
            isAddMode = false;
            documentItem = AttachmentHolder.INSTANCE.getDocuments().get(getIntent().getIntExtra("attachmentPosition", -1));
            Calendar calendar = issueDate;

            // parseDate returns null for an empty or "--" value. The fallback then sets the
            // calendar to its own time, which leaves it at the current moment; the expiry date
            // below works the same way.
            Date parsedIssueDate = parseDate(documentItem.getIssueDate());
            if (parsedIssueDate == null) {
                Calendar calendar2 = issueDate;
                parsedIssueDate = calendar2.getTime();
            }
            calendar.setTime(parsedIssueDate);

            Calendar calendar3 = expiryDate;

            Date parsedExpiryDate = parseDate(documentItem.getExpiryDate());
            if (parsedExpiryDate == null) {
                Calendar calendar4 = expiryDate;
                parsedExpiryDate = calendar4.getTime();
            }
            calendar3.setTime(parsedExpiryDate);
        }
        getBinding().tvIssueDate.setOnValueTextViewClick(new IssueDateClickAction());

        getBinding().tvExpiryDate.setOnValueTextViewClick(new ExpiryDateClickAction());

        // The type dialog is built in both modes because setItems is called on it either way. Only
        // add mode attaches the select and click handlers.
        SelectionDialog selectionDialog = new SelectionDialog(this, com.marutigpsindia.marutigpstrack.R.style.FullScreenDialogFilter, false);
        documentTypeDialog = selectionDialog;
        String string = getString(com.marutigpsindia.marutigpstrack.R.string.document_type);
        selectionDialog.setTitle(string);
        Flags.INSTANCE.hideKeyboard(this, getBinding().tvDocumentName);

        if (isAddMode) {

            String string2 = getString(com.marutigpsindia.marutigpstrack.R.string.add_document);
            setToolbarTitle(string2);
            // The first configured type becomes the default, and its name is copied into the
            // document name field. With an empty list, the initial id and blank name remain.
            if (!documentTypes.isEmpty()) {
                documentTypeId = documentTypes.get(0).getId();
                documentTypeName = documentTypes.get(0).getName();
                getBinding().tvDocumentName.setValueText(documentTypeName);
            }
            SelectionDialog selectionDialog2 = documentTypeDialog;
            selectionDialog2.setOnSelectListener(new DocumentTypeSelectAction());
            getBinding().tvDocumentType.setOnValueTextViewClick(new DocumentTypeClickAction());
            getBinding().tvAttachment.setOnValueTextViewClick(new AttachmentClickAction());
        } else {
            String string3 = getString(com.marutigpsindia.marutigpstrack.R.string.edit_document);
            setToolbarTitle(string3);
            DocumentAttachment attachment = documentItem;
            documentTypeId = attachment.getDocumentTypeId();
            // The type name is looked up by the stored id for the type field. If no configured
            // type has that id, the name becomes empty, while the document name field still shows
            // the stored name.
            if (!documentTypes.isEmpty()) {
                Iterator<DefaultItem> it = documentTypes.iterator();
                Object obj;
                while (true) {
                    if (!it.hasNext()) {
                        obj = null;
                        break;
                    } else {
                        obj = it.next();
                        if (documentTypeId == ((DefaultItem) obj).getId()) {
                            break;
                        }
                    }
                }
                DefaultItem documentTypeItem = (DefaultItem) obj;
                String name = documentTypeItem == null ? null : documentTypeItem.getName();
                documentTypeName = (name == null ? "" : name);
            }

            getBinding().tvDocumentName.setValueText(documentItem.getDocumentTypeName());

            // Stored dates are parsed with the user's date format and re-formatted through
            // DateFormatter with that same format. Empty or "--" values leave the field as laid
            // out.
            if (documentItem.getIssueDate().length() > 0 && !"--".equals(documentItem.getIssueDate())) {
                getBinding().tvIssueDate.setValueText(DateFormatter.INSTANCE.format(getUserSettings().getDateFormat(), parseDate(documentItem.getIssueDate())));
            }
            if (documentItem.getExpiryDate().length() > 0 && !"--".equals(documentItem.getExpiryDate())) {
                getBinding().tvExpiryDate.setValueText(DateFormatter.INSTANCE.format(getUserSettings().getDateFormat(), parseDate(documentItem.getExpiryDate())));
            }
            // An existing entry counts as one attachment, so the count is non-zero in edit mode.
            getBinding().tvAttachment.setValueText("1");
        }
        SelectionDialog selectionDialog3 = documentTypeDialog;
        // The list is passed with the current type id in both modes.
        selectionDialog3.setItems(documentTypes, documentTypeId);
        getBinding().tvDocumentType.setValueText(documentTypeName);
        ReportDetailTextView reportDetailTextView = getBinding().tvDocumentType;
        boolean z2 = isAddMode;
        // Edit mode makes the type and attachment fields read-only. Neither field has a click
        // handler there, because both handlers are set only in add mode.
        reportDetailTextView.setReadOnlyMode(!z2, !z2);

        ReportDetailTextView reportDetailTextView2 = getBinding().tvAttachment;
        boolean z3 = isAddMode;
        reportDetailTextView2.setReadOnlyMode(!z3, !z3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.marutigpsindia.marutigpstrack.R.menu.menu_filter_apply, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Checks run in this order: issue date not after expiry, non-blank document name,
        // non-blank expiry date, then in add mode at least one attachment. Any failure shows a
        // message and returns true, which keeps the screen open.
        if (item.getItemId() == com.marutigpsindia.marutigpstrack.R.id.menu_apply) {
            String valueText = getBinding().tvIssueDate.getValueText();
            if (!"".equals(valueText)) {
                Calendar calendar = issueDate;
                Calendar calendar2 = expiryDate;
                // This runs only when an issue date is shown. after() compares full timestamps, so
                // an issue date one day past the expiry date is rejected.
                if (calendar.after(calendar2)) {
                    showMessage(getString(com.marutigpsindia.marutigpstrack.R.string.expiry_date_greater_issue_date));
                    return true;
                }
            }

            String valueText3 = getBinding().tvDocumentName.getValueText();
            String valueText4 = valueText3 == null ? "" : valueText3;
            if (StringsKt.isBlank(valueText4)) {
                showMessage(getString(com.marutigpsindia.marutigpstrack.R.string.please_enter_document_name));
                return true;
            }

            String valueText5 = getBinding().tvExpiryDate.getValueText();

            if (StringsKt.isBlank(valueText5)) {
                showMessage(getString(com.marutigpsindia.marutigpstrack.R.string.please_enter_expiry_date));
                return true;
            }
            if (isAddMode) {
                String valueText6 = getBinding().tvAttachment.getValueText();
                if (Integer.parseInt(valueText6) <= 0) {
                    showMessage(getString(com.marutigpsindia.marutigpstrack.R.string.please_select_attachment));
                    return true;
                }
            }

            // Each picked file becomes its own new entry appended to AttachmentHolder's list. All
            // of them share the same type id, name and date strings, and the dates are stored as
            // the text shown in the fields.
            for (Map.Entry<String, Integer> entry : attachmentPaths.entrySet()) {
                DocumentAttachment documentItem2 = new DocumentAttachment();
                documentItem2.setFilePath(entry.getKey());
                documentItem2.setAttachmentType(entry.getValue().intValue());

                documentItem2.setDocumentTypeId(documentTypeId);
                String valueText7 = getBinding().tvDocumentName.getValueText();
                if (valueText7 == null) {
                    valueText7 = "";
                }
                documentItem2.setDocumentTypeName(valueText7);
                String valueText8 = getBinding().tvIssueDate.getValueText();
                if (valueText8 == null) {
                    valueText8 = "";
                }
                documentItem2.setIssueDate(valueText8);
                String valueText9 = getBinding().tvExpiryDate.getValueText();
                if (valueText9 == null) {
                    valueText9 = "";
                }
                documentItem2.setExpiryDate(valueText9);
                AttachmentHolder.INSTANCE.getDocuments().add(documentItem2);
            }
            // Editing rewrites the held entry's name and dates in place and flags it changed; its
            // type id and file path are left as they were.
            if (!isAddMode) {
                DocumentAttachment documentAttachment = documentItem;
                String valueText10 = getBinding().tvDocumentName.getValueText();
                documentAttachment.setDocumentTypeName(valueText10 == null ? "" : valueText10);
                DocumentAttachment documentAttachment2 = documentItem;
                String valueText11 = getBinding().tvIssueDate.getValueText();
                documentAttachment2.setIssueDate(valueText11 == null ? "" : valueText11);
                DocumentAttachment documentAttachment3 = documentItem;
                String valueText12 = getBinding().tvExpiryDate.getValueText();
                documentAttachment3.setExpiryDate(valueText12 == null ? "" : valueText12);
                if (!documentItem.isChanged()) {
                    documentItem.setChanged(true);
                }
            }
        }
        // Clearing add mode first lets the onBackPressed below close without the discard prompt.
        // These lines run for every item that passes or skips the checks.
        isAddMode = false;
        // No data intent is attached; any entries were already written to AttachmentHolder.
        setResult(RESULT_OK);
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the live map, not a copy, so later picks are visible through it.
     */
    public final HashMap<String, Integer> getAttachmentPaths() {
        return attachmentPaths;
    }

    private void showDiscardChangesDialog() {
        ConfirmDialog instance = ConfirmDialog.INSTANCE;
        String string = getString(com.marutigpsindia.marutigpstrack.R.string.discard_changes);
        String string2 = getString(com.marutigpsindia.marutigpstrack.R.string.add_object_discard_changes_label);
        String string3 = getString(com.marutigpsindia.marutigpstrack.R.string.yes);
        String string4 = getString(com.marutigpsindia.marutigpstrack.R.string.no);

        // Choosing no leaves the screen open with its input intact.
        instance.show(this, string, string2, string3, string4, true, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                // After the fields are cleared and the count is set to 0, the repeated
                // onBackPressed finds nothing to protect and passes through to the default back
                // handling.
                attachmentPaths.clear();
                getBinding().tvDocumentName.setValueText("");
                getBinding().tvIssueDate.setValueText("");
                getBinding().tvExpiryDate.setValueText("");
                getBinding().tvAttachment.setValueText("0");
                onBackPressed();
            }
        });
    }

    /**
     * Returns null for "--" or an empty string. Otherwise it parses with the user's date format in
     * the default locale, falling back to dd-MM-yyyy when that setting is empty or a single space.
     * A non-matching string rethrows its ParseException unchecked through sneakyThrow, and
     * onCreate does not catch it.
     */
    private Date parseDate(String dateString) {
        try {
            Date date = null;
            if (!"--".equals(dateString)) {
                Boolean valueOf = dateString == null ? null : Boolean.valueOf(dateString.length() > 0);
                if (valueOf.booleanValue()) {
                    date = new SimpleDateFormat(!"".equals(getUserSettings().getDateFormat()) && !" ".equals(getUserSettings().getDateFormat()) ? getUserSettings().getDateFormat() : "dd-MM-yyyy", Locale.getDefault()).parse(dateString);
                }
            }
            return date;
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Runs when the issue date field is tapped, through invoke.
     */
    final class IssueDateClickAction extends Lambda implements Function0 {

        IssueDateClickAction() {
            super(0);
        }

        /**
         * Builds a new picker on every tap, opened on issueDate's current year, month and day.
         */
        public final void showIssueDatePicker() {
            Flags.INSTANCE.hideKeyboard(ObjectDocumentDialogActivity.this, getBinding().tvDocumentName);
            isIssueDatePicker = true;
            Calendar calendar = issueDate;
            // MONTH is zero-based, as
            // DatePickerDialog expects.
            int i = calendar.get(Calendar.YEAR);
            Calendar calendar2 = issueDate;
            int i2 = calendar2.get(Calendar.MONTH);
            Calendar calendar3 = issueDate;

            // On confirm, only issueDate's year, month and day change, and the field shows the
            // date in the user's format. Expiry pickers opened later use this value as their
            // minimum.
            datePickerDialog = new DatePickerDialog(ObjectDocumentDialogActivity.this, (picker, year, month, dayOfMonth) -> {
                Calendar selectedDate = issueDate;
                selectedDate.set(year, month, dayOfMonth);
                ReportDetailTextView reportDetailTextView = getBinding().tvIssueDate;
                DateFormatter dateFormatter = DateFormatter.INSTANCE;
                String dateFormat = getUserSettings().getDateFormat();
                Calendar updatedDate = issueDate;
                reportDetailTextView.setValueText(dateFormatter.format(dateFormat, new Date(updatedDate.getTimeInMillis())));
            }, i, i2, calendar3.get(Calendar.DAY_OF_MONTH));

            DatePickerDialog datePickerDialog2 = datePickerDialog;
            if (datePickerDialog2 != null) {
                datePickerDialog2.show();
            }
        }

        @Override
        public Object invoke() {
            showIssueDatePicker();
            return Unit.INSTANCE;
        }
    }

    final class ExpiryDateClickAction extends Lambda implements Function0 {

        ExpiryDateClickAction() {
            super(0);
        }

        /**
         * Mirrors the issue date picker, but reads and writes expiryDate.
         */
        public final void showExpiryDatePicker() {
            Flags.INSTANCE.hideKeyboard(ObjectDocumentDialogActivity.this, getBinding().tvDocumentName);
            ObjectDocumentDialogActivity.this.isIssueDatePicker = false;
            Calendar calendar = expiryDate;
            int i = calendar.get(Calendar.YEAR);
            Calendar calendar2 = expiryDate;
            int i2 = calendar2.get(Calendar.MONTH);
            Calendar calendar3 = expiryDate;

            datePickerDialog = new DatePickerDialog(ObjectDocumentDialogActivity.this, (picker, year, month, dayOfMonth) -> {
                Calendar selectedDate = expiryDate;
                selectedDate.set(year, month, dayOfMonth);
                ReportDetailTextView reportDetailTextView = getBinding().tvExpiryDate;
                DateFormatter dateFormatter = DateFormatter.INSTANCE;
                String dateFormat = getUserSettings().getDateFormat();
                Calendar updatedDate = expiryDate;
                reportDetailTextView.setValueText(dateFormatter.format(dateFormat, new Date(updatedDate.getTimeInMillis())));

            }, i, i2, calendar3.get(Calendar.DAY_OF_MONTH));

            // The expiry date cannot be earlier than a chosen issue date.
            CharSequence valueText = getBinding().tvIssueDate.getValueText();
            // Empty issue text means no limit. Otherwise the minimum is issueDate's full
            // timestamp, read when this picker is built.
            if (!(valueText == null || valueText.length() == 0)) {
                DatePicker datePicker = null;
                DatePickerDialog datePickerDialog2 = datePickerDialog;
                if (datePickerDialog2 != null) {
                    datePicker = datePickerDialog2.getDatePicker();
                }
                if (datePicker != null) {
                    Calendar calendar4 = issueDate;
                    datePicker.setMinDate(calendar4.getTimeInMillis());
                }
            }
            DatePickerDialog datePickerDialog3 = datePickerDialog;
            if (datePickerDialog3 != null) {
                datePickerDialog3.show();
            }
        }

        @Override
        public Object invoke() {
            showExpiryDatePicker();
            return Unit.INSTANCE;
        }
    }

    final class DocumentTypeSelectAction extends Lambda implements Function2 {

        DocumentTypeSelectAction() {
            super(2);
        }

        /**
         * Copies the chosen name into the document name field, where it can be edited. For type id
         * 4606, the field is emptied instead.
         */
        public final void onDocumentTypeSelected(int i, String checkName) {
            documentTypeId = i;
            documentTypeName = checkName;
            getBinding().tvDocumentName.setValueText(checkName);
            if (documentTypeId == 4606) {
                getBinding().tvDocumentName.setValueText("");
            }
            // Writes straight to the inner TextView rather than through setValueText, and is
            // skipped when there is none.
            TextView textView2 = getBinding().tvDocumentType.getValueTextView();
            if (textView2 != null) {
                textView2.setText(ObjectDocumentDialogActivity.this.documentTypeName);
            }
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            // The selection dialog passes the id as a Number and the name as a String.
            onDocumentTypeSelected(((Number) obj).intValue(), (String) obj2);
            return Unit.INSTANCE;
        }
    }

    final class DocumentTypeClickAction extends Lambda implements Function0 {

        DocumentTypeClickAction() {
            super(0);
        }

        public final void showDocumentTypeDialog() {

            // Reuses the dialog built in onCreate, so it keeps the items and listener set there.
            SelectionDialog selectionDialog = documentTypeDialog;
            selectionDialog.show();
        }

        @Override
        public Object invoke() {
            showDocumentTypeDialog();
            return Unit.INSTANCE;
        }
    }

    final class AttachmentClickAction extends Lambda implements Function0 {

        AttachmentClickAction() {
            super(0);
        }

        public final void openAttachmentPicker() {

            // Asks the superclass to pick a file, passing the PDF MIME type and a folder named
            // object inside getFilesDir().
            ObjectDocumentDialogActivity.this.pickFile("application/pdf", new File(getFilesDir(), "object"));
        }

        @Override
        public Object invoke() {
            openAttachmentPicker();
            return Unit.INSTANCE;
        }
    }
}
