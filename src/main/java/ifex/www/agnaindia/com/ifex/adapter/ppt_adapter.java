/*
 * Lists presentation files for one speaker and, when a row's link is tapped, downloads the file to
 * external storage and opens it in a viewer app. onBindViewHolder records the row position on the
 * holder. The click handler uses that position to check the row's display flag, SD card presence
 * and storage permission before starting DownloadFile. DownloadFile does the HTTP read off the
 * main thread and reports percentage progress to a dialog. It names the file after the speaker
 * and, on success, hands the saved file to openFile, which wraps it in a FileProvider URI and
 * picks a MIME type from the name.
 */
package ifex.www.agnaindia.com.ifex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import ifex.www.agnaindia.com.ifex.CheckForSDCard;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.list.ppt_list;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ppt_adapter extends RecyclerView.Adapter<ppt_adapter.ViewHolder> implements View.OnClickListener {

    private static final String TAG = ppt_adapter.class.getSimpleName();
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Prefixed to every saved file name, so the same file linked for two speakers is saved under
     * two names.
     */
    private String spk_name;
    List<ppt_list> ppt_lists;
    Intent myIntent;
    /**
     * Holds the last requested link and is shared by all holders; each tap overwrites it just
     * before starting a download.
     */
    private String url;


    public ppt_adapter(List<ppt_list> ppt_lists, Context context, String spk_name) {
        this.ppt_lists = ppt_lists;
        this.context = context;
        this.spk_name = spk_name;
    }

    @Override
    public ppt_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ppt_design, parent, false);
        ppt_adapter.ViewHolder viewHolder = new ppt_adapter.ViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {

        ppt_list list = ppt_lists.get(pos);
        holder.event_name.setText(list.getEvent_name());
        holder.eve_ppt = list.getEvent_ppt();
        holder.display = list.getDisplay();
        // The click handler reads the row at this stored position, so the holder must be rebound
        // after the list changes order or size.
        holder.pos = pos;
    }

    @Override
    public int getItemCount() {

        return ppt_lists.size();

    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView event_name,event_ppt;
        String eve_name,eve_ppt,display;
        int pos;

        public ViewHolder(View itemView) {
            super(itemView);

            event_name = (TextView) itemView.findViewById(R.id.eve_name);
            event_ppt = (TextView) itemView.findViewById(R.id.ppt);

            event_ppt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A display value of "0" blocks the download and asks the user to rate first.
                    // getDisplay must not return null, because equals is called on it.
                    String disp = ppt_lists.get(pos).getDisplay();
                    if (disp.equals("0")){
                        Toast.makeText(context, "Please rate the event and try again", Toast.LENGTH_SHORT).show();
                    } else {
                        if (CheckForSDCard.isSDCardPresent()) {
                                // Without WRITE_EXTERNAL_STORAGE the tap does nothing and shows no
                                // message; the permission is not requested here.
                                if (EasyPermissions.hasPermissions(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                url = ppt_lists.get(pos).getEvent_ppt();
                                new DownloadFile().execute(String.valueOf(url));
                            }
                        } else {
                            Toast.makeText(context, "SD Card not found", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }

        public void openFile(File url) throws IOException {
            Log.i("URL1",String.valueOf(url));

            // The authority string must match a provider declared in the app manifest, or
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context,"ifex.www.agnaindia.com.ifex.provider", url);

            Log.i("URI",String.valueOf(uri));

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Lets the receiving app read the content URI without holding storage permission
            // itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The checks look for substrings anywhere in the path. Because ".pptx" also contains
            // ".ppt", both kinds land in this branch, and the inner test picks the MIME type.
            if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                // PowerPoint file
                intent.setDataAndType(uri, url.toString().contains(".pptx")
                        ? "application/vnd.openxmlformats-officedocument.presentationml.presentation" : "application/vnd.ms-powerpoint");
                context.startActivity(intent);
            } else if (url.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
                context.startActivity(intent);
            } else {
                // Other files
                intent.setDataAndType(uri, "*/*");
                context.startActivity(intent);
            }
        }

        /**
         * An AsyncTask instance can run only once, so each tap creates a new one.
         */
        private class DownloadFile extends AsyncTask<String, String, String> {
            private ProgressDialog progressDialog;
            private String fileName;
            private String folder;
            /**
             * Becomes true only after the stream is fully written; onPostExecute reads it to
             * decide whether to open the file.
             */
            private boolean isDownloaded;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The user cannot dismiss the dialog, so it stays up until onPostExecute runs.
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... f_url) {
                int count;
                try {
                    URL url = new URL(f_url[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // getting file length
                    int lengthOfFile = connection.getContentLength();

                    // input stream to read file - with 8k buffer
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    //Extract file name from URL and prefix it with the speaker name
                    String name = spk_name;
                    // Keeps everything after the last '/', so a link ending in "/deck.pdf" with
                    // speaker "A" is saved as "A_deck.pdf"; any query string stays part of the
                    // name.
                    fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());
                    fileName = name +  "_"+ fileName;

                    //External directory path to save file
                    folder = Environment.getExternalStorageDirectory() + File.separator + "NFC/";

                    //Create folder if it does not exist
                    File directory = new File(folder);

                    // mkdirs also creates missing parent folders. Its result is not checked, so a
                    // failure only shows up when the output stream is opened.
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    // Make sure the file stays inside the download folder
                    File outputFile = new File(folder + fileName);
                    // Canonical paths resolve ".." and links, so a name that resolves outside the
                    // NFC folder fails the prefix test. The trailing separator keeps a sibling
                    // folder such as NFC2 from matching.
                    if (!outputFile.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
                        input.close();
                        throw new IOException("Invalid file name: " + fileName);
                    }

                    // Output stream to write file
                    OutputStream output = new FileOutputStream(outputFile);

                    // Data is copied in 1 KB chunks out of the 8 KB buffered stream.
                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        // Progress is cumulative bytes over Content-Length, worked out in long
                        // arithmetic; for example, 512 of 2048 bytes gives 25.
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        Log.d(TAG, "Progress: " + (int) ((total * 100) / lengthOfFile));
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();

                    isDownloaded = true;
                    return "Downloaded at: " + folder + fileName;

                } catch (Exception e) {
                    // Any failure, including the path check above, ends here and returns a generic
                    // message while isDownloaded stays false.
                    Log.e("Error: ", String.valueOf(e));
                    return "Something went wrong";
                }
            }


            /**
             * Runs on the main thread with the percentage string sent by publishProgress.
             */
            protected void onProgressUpdate(String... progress) {
                // setting progress percentage
                progressDialog.setProgress(Integer.parseInt(progress[0]));
            }


            @Override
            protected void onPostExecute(String message) {
                // dismiss the dialog after the file was downloaded
                progressDialog.dismiss();
                // Display File path after downloading
                Toast.makeText(context,
                        message, Toast.LENGTH_LONG).show();
                // The toast shows either the saved path or the error text. The log line runs in
                // both cases, but openFile runs only when isDownloaded is true.
                try {
                    Log.i("URL",String.valueOf(folder + fileName));
                    // Only a finished download is opened
                    if (isDownloaded) openFile(new File(folder + fileName));
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("URLe",e.toString());
                }
            }
        }

    }

    @Override
    public void onClick(View v) {

    }

}
