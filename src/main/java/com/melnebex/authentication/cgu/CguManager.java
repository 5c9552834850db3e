/*
 * Fetches the terms of use from the backend and keeps the latest text in an app-private file.
 * getCgu sends the API key as a header and the caller's current version as a query value. When the
 * reply says the text is not up to date, its content is written to disk before the listener's
 * success runs, and success also receives the reply itself. getCguFromFile later returns that
 * saved text, or null when nothing has been saved yet. Request failures are logged and turned into
 * an int code by NetworkingErrorManager.
 */
package com.melnebex.authentication.cgu;

import android.content.Context;
import android.util.Log;

import com.melnebex.authentication.Constant;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class CguManager {

    /**
     * Base name of the saved file in the app's private files directory; a .tmp suffix marks the
     * in-progress copy.
     */
    private static final String CGU_FILENAME = "cguidconnect";

    public CguManager() {

    }

    public interface CguListener {
        void success(CguResponse cgu);
        void error(int returnCode);

    }

    public void getCgu(String apiKey, final Context context, final int currentCguVersion, final CguListener listener){

        Map<String, String> headers = new HashMap<>();
        headers.put("MelneBex-API-Key", apiKey);

        Map<String, String> params = new HashMap<>();
        params.put("version", String.valueOf(currentCguVersion));

        GetRequest<CguResponse> cguGetRequest = new GetRequest<>(
                "dq-get-cgu",
                Constant.GET_CGU,
                CguResponse.class,
                response -> {
                    // An up-to-date reply writes nothing, so the file keeps the text from the last
                    // time the version changed.
                    if(!response.isUptodate()){
                        saveCguInFile(context, response);
                    }
                    listener.success(response);
                },
                error -> {
                    ConstantsKt.writeErrorLog("dq-get-cgu", error);
                    listener.error(NetworkingErrorManager.manageError(error));
                },
                params,
                headers);

        VolleyManager.getInstance(context).addToRequestQueue(cguGetRequest);
    }

    private void saveCguInFile(Context context, CguResponse cgu){
        try {
            // The new text is written to a temporary file that then replaces the old copy, so the
            // old copy survives if the write fails. That exception is only logged.
            try (FileOutputStream fos = context.openFileOutput(CGU_FILENAME + ".tmp", Context.MODE_PRIVATE)) {
                // getBytes uses the platform default charset, matching the default-charset reader
                // in getCguFromFile.
                fos.write(cgu.getContent().getBytes());
            }
            if (!context.getFileStreamPath(CGU_FILENAME + ".tmp")
                    .renameTo(context.getFileStreamPath(CGU_FILENAME))) {
                throw new IOException("rename failed");
            }
        } catch (Exception e){
            Log.e("Telematics lib", "Couldn't save CGU file");
        }
    }

    public String getCguFromFile(Context context) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = context.openFileInput(CGU_FILENAME);
        } catch (FileNotFoundException e) { }

        if (inputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();

            // The text is read as raw characters, so line terminators are kept as saved.
            char[] buffer = new char[4096];
            int read;
            while ( (read = bufferedReader.read(buffer)) != -1 ) {
                stringBuilder.append(buffer, 0, read);
            }
            // Closing the underlying stream is enough, since the readers wrapping it hold no other
            // resource.
            inputStream.close();
            return stringBuilder.toString();
        }
        else {
            return null;
        }
    }
}
