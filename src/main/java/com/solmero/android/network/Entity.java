package com.solmero.android.network;

import java.io.Serializable;

/**
 * A data holder that Retrofit replies carry.
 */
public interface Entity extends Serializable {
}
