/*
 * Carries a single QR code text read from JSON, ignoring any other keys in the response.
 */
package com.solmero.salesapp.service.basicQuery;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QRCodeEntity implements Entity {

    private String qrCodeText;

    public String getQrCodeText() {
        return qrCodeText;
    }
}
