/*
 * Reads a colon-separated string from native code, Base64-decodes it, and fills the static
 * Helping2 fields admob_id, start_app_id and developer_id from its parts. gets and getE are the
 * Base64 decode and encode helpers it uses.
 */
package com.ralredor.helper_s3;

public class AdMob {

    public AdMob() {


        try {
            String key1 = stringFromJNI1();
            // The decoded text must split into at least four parts. With fewer, an
            // ArrayIndexOutOfBoundsException is logged by the catch below and every later field is
            // left as it was.
            String[] splitt = gets(key1).split(":");
            Helping2.developer_id = splitt[3];
            String orgString = gets(Helping2.convert(splitt[0]));
            Helping2.developer_id = splitt[0];
            Helping2.admob_id = gets(Helping2.convert(splitt[1]));
            Helping2.developer_id = splitt[1];
            Helping2.start_app_id = gets(Helping2.convert(splitt[2]));
            // developer_id is reassigned before each convert call and finishes holding the decoded
            // first part.
            Helping2.developer_id = orgString;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public native String stringFromJNI1();

    //convert from base64 encoded  to normal
    public String gets(String gett) {
        String output = null;

        try {
            byte[] data = android.util.Base64.decode(gett, android.util.Base64.DEFAULT);
            output = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Returns null if anything throws, including null or malformed Base64 input, so callers
        // must handle null.
        return output;
    }

    public String getE(String s) {
        String getter = null;
        try {
            byte[] data = s.getBytes("UTF-8");

            // Base64.DEFAULT wraps lines and ends the output with a newline. Any exception is
            // swallowed and yields null.
            getter = android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT);
        } catch (Exception e) {
        }
        return getter;
    }
}
