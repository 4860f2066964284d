package com.valderia.core.utils.device;

/**
 * Holds the MSA (OAID) certificate that the online params hand over.
 */
public class MsaHelper_v2 {
    public static String cert;
}
