/*
 * Lists document attachments in a RecyclerView, one row per DocumentAttachment. Each bind shows
 * the document's type name and a download icon. It picks either a PDF badge or an image preview
 * loaded through ImageLoaderHelper, with a spinner shown until the load ends. Three taps are
 * routed outward: delete goes to the item click callback with the row position, the row opens a
 * full-screen viewer, and download passes the file path to the DownloadDocumentListener. The list
 * is replaced by reference through setDocuments or removeDocumentAt, and holders read it by their
 * current adapter position.
 */
package ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import document.DocumentAttachment;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.DataSource;

import extensions.ImageLoaderHelper;

import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;

import app.binding.ItemDocumentBinding;

import kotlin.Unit;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import welratec.trakzee.widget.FullScreenImageActivity;

import kotlin.io.FilesKt;

public final class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final DownloadDocumentListener downloadListener;
    /**
     * Optional callback taking the document and its position. It stays null until
     * setItemClickListener is called.
     */
    private kotlin.jvm.functions.Function2<? super DocumentAttachment, ? super Integer, Unit> itemClickListener;
    private ArrayList<DocumentAttachment> documents = new ArrayList<>();

    public void setDocuments(ArrayList<DocumentAttachment> documents) {
        this.documents = documents;
        notifyDataSetChanged();
    }

    public DocumentAdapter(Context context, DownloadDocumentListener downloadDocumentListener) {
        this.context = context;
        this.downloadListener = downloadDocumentListener;
    }

    public Context getContext() {
        return context;
    }

    public DownloadDocumentListener getDownloadListener() {
        return downloadListener;
    }

    @SuppressWarnings("unchecked")
    public kotlin.jvm.functions.Function2<DocumentAttachment, Integer, Unit> getItemClickListener() {
        // Narrows the wildcard-typed field to concrete type arguments; the result is null when no
        // listener was set.
        return (kotlin.jvm.functions.Function2<DocumentAttachment, Integer, Unit>) itemClickListener;
    }

    public void setItemClickListener(kotlin.jvm.functions.Function2<? super DocumentAttachment, ? super Integer, Unit> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface DownloadDocumentListener {
        void download(String attachmentPath);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    /**
     * The caller passes the list with the element already removed. Only that one removal is
     * announced, so the old and new lists must differ by exactly that index. For example, a
     * three-item list minus index 1 is passed as two items with index 1.
     */
    public void removeDocumentAt(ArrayList<DocumentAttachment> documents, int index) {
        this.documents = documents;
        notifyItemRemoved(index);
    }

    public final class DocumentViewHolder extends RecyclerView.ViewHolder {
        private final ItemDocumentBinding binding;

        public DocumentViewHolder(ItemDocumentBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind() {
            // Reads from the adapter's current list by the holder's current position, not by the
            // position given at bind time.
            DocumentAttachment document = documents.get(getBindingAdapterPosition());
            binding.tvDocumentName.setText(document.getDocumentTypeName());

            // The download icon is visible only when isDownloaded() returns true.
            if (document.isDownloaded())
                binding.ivDownload.setVisibility(View.VISIBLE);
            else
                binding.ivDownload.setVisibility(View.GONE);

            String attachmentPath = document.getFilePath();

            // The extension is compared to PDF ignoring case, so "scan.Pdf" counts as a PDF. A
            // path without an extension yields an empty extension and takes the image branch.
            if (StringsKt.equals(FilesKt.getExtension(new File(document.getFilePath())), "PDF", true)) {
                // Writes the detected type back into the model: 1 for PDF, 0 for image.
                document.setAttachmentType(1);
                // INVISIBLE rather than GONE keeps the preview's space in the layout while the PDF
                // badge shows.
                binding.ivDocument.setVisibility(View.INVISIBLE);
                binding.ivPdf.setVisibility(View.VISIBLE);
            } else {
                document.setAttachmentType(0);
                binding.ivDocument.setVisibility(View.VISIBLE);
                binding.ivPdf.setVisibility(View.GONE);
                binding.progressBar.setVisibility(View.VISIBLE);

                // The spinner is hidden in both the failure and the success callback. Returning
                // false lets Glide go on with its normal handling of the target.
                ImageLoaderHelper.loadImage(binding.ivDocument, attachmentPath, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException glideException, Object o, Target<Bitmap> target, boolean isFirstResource) {
                        binding.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object o, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        binding.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
            }

            // Listeners are replaced on every bind so that a recycled holder acts on the document
            // it now shows.
            binding.ivDelete.setOnClickListener(v -> onItemClick(document));

            binding.getRoot().setOnClickListener(view -> openFullScreen(document));

            binding.ivDownload.setOnClickListener(view -> onDownloadClick(attachmentPath));
        }

        public ItemDocumentBinding getBinding() {
            return binding;
        }

        private void onItemClick(DocumentAttachment document) {
            kotlin.jvm.functions.Function2<? super DocumentAttachment, ? super Integer, Unit> listener = DocumentAdapter.this.getItemClickListener();
            if (listener != null) {
                listener.invoke(document, getBindingAdapterPosition());
            }
        }

        private void openFullScreen(DocumentAttachment document) {
            context.startActivity(new Intent(context, FullScreenImageActivity.class).putExtra("attachmentItem", document).putExtra("attachmentPosition", getBindingAdapterPosition()));
        }

        private void onDownloadClick(String attachmentPath) {
            getDownloadListener().download(attachmentPath);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemDocumentBinding binding = ItemDocumentBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new DocumentViewHolder(binding);
    }

    /**
     * The cast holds because onCreateViewHolder ignores viewType and only creates
     * DocumentViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((DocumentViewHolder) holder).bind();
    }
}
