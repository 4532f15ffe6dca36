package com.evtalin.image.fresco;

import com.facebook.imagepipeline.listener.BaseRequestListener;

/**
 * Fresco request listener kept by the home grid adapter; it adds nothing to the base listener.
 */
public class PerfListener extends BaseRequestListener {
}
