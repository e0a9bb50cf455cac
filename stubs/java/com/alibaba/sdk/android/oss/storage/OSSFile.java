// Stand-in for the Alibaba OSS SDK's OSSFile: uploads a local file on a background thread into
// the app's storage (files/oss/<bucket>/<key>), signed by the service's token generator.
package com.alibaba.sdk.android.oss.storage;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Unlike the SDK, which sends a signed PUT to the OSS service over the network, this stub contacts
 * no server: the Authorization value from the token generator is only checked for null and then
 * dropped.
 */
public class OSSFile {
    private final Context context;
    private final TokenGenerator tokenGenerator;
    private final String bucket;
    private final String key;
    private String path;
    private String contentType;
    private boolean checkMd5;

    public OSSFile(Context context, TokenGenerator tokenGenerator, String bucket, String key) {
        this.context = context;
        this.tokenGenerator = tokenGenerator;
        this.bucket = bucket;
        this.key = key;
    }

    public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        this.path = path;
        this.contentType = contentType;
    }

    public void enableUploadCheckMd5sum() {
        checkMd5 = true;
    }

    public void uploadInBackground(final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (path == null) {
                        throw new IOException("no upload file path set");
                    }
                    byte[] data = read(new File(path));
                    byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
                    SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                    rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
                    String authorization = tokenGenerator.generateToken("PUT",
                            Base64.encodeToString(md5, Base64.NO_WRAP), contentType,
                            rfc1123.format(new Date()), "", "/" + bucket + "/" + key);
                    if (authorization == null) {
                        throw new IOException("request not signed");
                    }
                    File stored = new File(context.getFilesDir(), "oss/" + bucket + "/" + key);
                    stored.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(stored)) {
                        out.write(data);
                    }
                    if (checkMd5 && !Arrays.equals(md5, MessageDigest.getInstance("MD5").digest(read(stored)))) {
                        throw new IOException("MD5 of the stored object does not match");
                    }
                    // The SDK reports progress while the bytes are sent, but this stub reports it
                    // only once, with the whole size, after the local write.
                    callback.onProgress(key, data.length, data.length);
                    callback.onSuccess(key);
                } catch (IOException | GeneralSecurityException e) {
                    callback.onFailure(key, new OSSException(e.toString()));
                }
            }
        }, "OSSUpload").start();
    }

    private static byte[] read(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
        }
        return bytes.toByteArray();
    }
}
