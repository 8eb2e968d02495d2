package com.solmero.android.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Base of the JSON content classes; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Content implements Serializable {
    private static final long serialVersionUID = 1L;
}
