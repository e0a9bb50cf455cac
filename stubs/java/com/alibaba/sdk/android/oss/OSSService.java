// Stand-in for the Alibaba OSS SDK's OSSService: holds the global settings and makes buckets and
// files that upload into the app's own storage.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public class OSSService {
    private Context context;
    private String hostId;
    private AuthenticationType authenticationType;
    private TokenGenerator tokenGenerator;

    OSSService() {
    }

    public void setApplicationContext(Context context) {
        this.context = context;
    }

    /**
     * This stub stores the host id but never reads it, whereas the SDK sends its requests to that
     * host.
     */
    public void setGlobalDefaultHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setAuthenticationType(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    public void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
        this.tokenGenerator = tokenGenerator;
    }

    public OSSBucket getOssBucket(String name) {
        return new OSSBucket(name);
    }

    public OSSFile getOssFile(OSSBucket bucket, String key) {
        return new OSSFile(context, tokenGenerator, bucket.getBucketName(), key);
    }
}
