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

/**
 * Fetches the terms of use and keeps the latest text in a private app file.
 */
public class CguManager {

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
        // Sending the current version lets the server answer that the stored copy is up to date.
        params.put("version", String.valueOf(currentCguVersion));

        GetRequest<CguResponse> cguGetRequest = new GetRequest<>(
                "dq-get-cgu",
                Constant.GET_CGU,
                CguResponse.class,
                response -> {
                    // The file is rewritten only when the server reports the copy as stale.
                    // Success is reported in both cases.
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
            // The old copy is deleted first, so it is gone even if the write then fails. That
            // exception is only logged.
            context.deleteFile(CGU_FILENAME);
            FileOutputStream fos = context.openFileOutput(CGU_FILENAME, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, the same one the reader below decodes
            // with.
            fos.write(cgu.getContent().getBytes());
            fos.close();
        } catch (Exception e){
            Log.e("Telematics lib", "Couldn't save CGU file");
        }
    }

    /**
     * Returns null when the file does not exist, for example before the first stale response has
     * been saved.
     */
    public String getCguFromFile(Context context) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = context.openFileInput(CGU_FILENAME);
        } catch (FileNotFoundException e) { }

        if (inputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();

            // readLine drops line terminators, so the lines are joined with no separator between
            // them.
            while ( (receiveString = bufferedReader.readLine()) != null ) {
                stringBuilder.append(receiveString);
            }
            inputStream.close();
            return stringBuilder.toString();
        }
        else {
            return null;
        }
    }
}
