/*
 * Stand-in for the ID-card OCR library's result (the maker's library can't be had): what a scan of
 * one card gave. Filled by unnamed.IdCardScanner.parseResult.
 */
package com.solmero.android.ocr.idcard;

public class IDCardDto {
    private final IDCardFrontDto idCardFront;

    public IDCardDto(IDCardFrontDto idCardFront) {
        this.idCardFront = idCardFront;
    }

    /** The front side, or null when it was not scanned. */
    public IDCardFrontDto getIdCardFront() {
        return idCardFront;
    }
}
