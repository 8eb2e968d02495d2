/*
 * Reads the file id from an upload response; other keys are ignored, and a missing id stays 0.
 */
package com.solmero.salesapp.service.mcaSvDocuments;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DocUploadEntity implements Entity {

    private long fileId;

    public long getFileId() {
        return fileId;
    }
}
