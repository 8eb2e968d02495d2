/*
 * Reads a list of documents from JSON, each with a file id and large and small image URLs. Each
 * Doc also keeps a transient path and status that are set through setters rather than read from
 * the payload. fileId and smallUrl can be overwritten the same way after reading.
 */
package com.solmero.salesapp.service.mcaSvDocuments;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MCADocumentsEntity implements Entity {

    private List<Doc> docList;

    public List<Doc> getDocList() {
        return docList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Doc implements Entity {
        private long fileId;
        private String bigUrl;
        private String smallUrl;

        public String getBigUrl() {
            return bigUrl;
        }

        public long getFileId() {
            return fileId;
        }

        public String getPath() {
            return path;
        }

        public String getSmallUrl() {
            return smallUrl;
        }

        public void setFileId(long fileId) {
            this.fileId = fileId;
        }


        /**
         * Local state only: path stays null and status stays 0 until their setters are called.
         */
        private transient String path;
        private transient int status;


        public void setPath(String path) {
            this.path = path;
        }

        public int getStatus() {
            return status;
        }

        public void setSmallUrl(String smallUrl) {
            this.smallUrl = smallUrl;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
