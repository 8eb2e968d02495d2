package com.solmero.android.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The content of a reply that carries none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EmptyEntity implements Entity {
    private static final long serialVersionUID = 1L;
}
