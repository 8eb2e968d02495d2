/*
 * Reads a list of document types from JSON. Each DOC can hold its own subTypes list of DOC, so the
 * types form a tree of any depth. Unknown keys are skipped at every level.
 */
package com.solmero.salesapp.service.mcaSvDocuments;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MCADoculmentsTypeEntity implements Entity {
    private List<DOC> docTypeList;

    public List<DOC> getDocTypeList() {
        return docTypeList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DOC implements Entity {
        private String type;
        private String label;
        private byte status;
        /**
         * Null on leaf types whose JSON has no subTypes key, so any walk of the tree needs a null
         * check here.
         */
        private List<DOC> subTypes;
        private String desc;

        public String getDesc() {
            return desc;
        }

        public String getLabel() {
            return label;
        }

        public byte getStatus() {
            return status;
        }

        public List<DOC> getSubTypes() {
            return subTypes;
        }

        public String getType() {
            return type;
        }
    }
}
