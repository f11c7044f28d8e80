/* Stand-in for the app's native library: lets System.loadLibrary("infa-lib") succeed so that
 * InfaApplication starts. It holds none of the native methods (ddd, aes, IVLT). */
