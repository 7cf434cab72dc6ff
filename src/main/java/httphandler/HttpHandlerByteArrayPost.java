/*
 * Sends a POST with an empty body to a URL and, on an HTTP 200 reply, saves the whole response
 * body as a file named by the caller inside the HHReport folder of external storage.
 * makeServiceCall opens the connection and hands the response stream to convertStreamToPdf, which
 * reads it fully through readBytes and then writes the bytes out. The two methods share the flag
 * field. convertStreamToPdf is the only method that sets it and makeServiceCall returns it, and it
 * is never reset at the start of a call, so the result is whatever the last write on this instance
 * left.
 */
package httphandler;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpHandlerByteArrayPost {

    private static final String TAG = HttpHandlerByteArrayPost.class.getSimpleName();

    String boundary =  "*****";
    /**
     * Set to true once a response body has been written to file and to false for an empty body;
     * any other outcome leaves it as it was.
     */
    boolean flag =false;
    public  boolean makeServiceCall(String reqUrl, String fileName) {
        try {
            // A null or empty URL skips the request and returns the current flag.
            if (reqUrl != null && reqUrl.length()>0) {

                URL url = new URL(reqUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);

                urlConnection.setRequestProperty("Connection", "Keep-Alive");

                // Opening the output stream connects; nothing is written, so the POST body is
                // empty.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                  outputStreamWriter.flush();
                  outputStreamWriter.close();

                    // Sends the request and waits for the status; any code other than 200 skips
                    // the file write and leaves flag unchanged.
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream= new BufferedInputStream(urlConnection.getInputStream());
                        convertStreamToPdf(inputStream,fileName);
                    }
                    urlConnection.disconnect();



            }
        } catch (MalformedURLException e) {
            // Each failure is only logged, then the method falls through to return flag.
            Log.e(TAG, "MalformedURLException:");
        } catch (ProtocolException e) {
            Log.e(TAG, "ProtocolException:");
        } catch (IOException e) {
            Log.e(TAG, "IOException:");
        } catch (Exception e) {
            Log.e(TAG, "Exception:");
        }

        return flag;
    }

    /**
     * An empty or null body sets flag false and writes nothing. If the HHReport folder does not
     * exist, the FileOutputStream constructor throws, and the IOException branch logs it and
     * leaves flag as it was.
     */
    private void convertStreamToPdf(InputStream is, String filename) {
        if (is != null) {

            try {
                 byte[] temp=readBytes(is);
                if (temp != null && temp.length > 0)
                {
                    //create root path
                    String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+ "/HHReport/";
                    File myFolderPath = new File(filepath);

                    //create file path
                    File myFile = new File(myFolderPath , filename);

                    // Opens in overwrite mode, so an existing file with the same name is replaced.
                    FileOutputStream fos = new FileOutputStream(myFile);
                    fos.write(temp);
                    fos.close();
                    flag=true;
                }else
                {
                    flag=false;
                }


            } catch (IOException e) {
                Log.e(TAG, "Exception:");

                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException ioe) {

                    Log.e(TAG, "Exception:");
                }
            }
        }
    }


// Reads the stream fully into a byte array and closes it
public static byte[] readBytes(InputStream inputStream) throws IOException {
    // A null stream yields an empty array, which convertStreamToPdf treats like an empty body.
    if (inputStream == null)
    {
        return new byte[0];
    }
    // this dynamically extends to take the bytes you read
    byte[] buffer = new byte[1024];
    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

    // we need to know how may bytes were read to write them to the byteBuffer
    int len = 0;
    // failed lets the finally block drop a close() error so it does not replace the read error
    // already being thrown; after a clean read, a close() error is rethrown.
    boolean failed = false;
    try {
        // read returns -1 only at end of stream, and each pass copies just the len bytes read; a
        // 2500-byte body might arrive as 1024, 1024 and 452.
        while ((len = inputStream.read(buffer)) > -1) {
            byteBuffer.write(buffer, 0, len);
        }
    } catch (IOException e) {
        failed = true;
        throw e;
    } catch (RuntimeException e) {
        failed = true;
        throw e;
    } finally {
        try {
            inputStream.close();
        } catch (IOException e) {
            if (!failed) {
                throw e;
            }
        }
    }
    byteBuffer.flush();
    // and then we can return your byte array.
    return byteBuffer.toByteArray();
}
}
