/*
 * Stand-in for libmsaoaidsec.so, the native library of the MSA OAID SDK that ToolManager's getOaId
 * loads with System.loadLibrary("msaoaidsec"). No registry serves it, and the JVM that runs the
 * tests has no Android build of it: the Maven build compiles this empty file with gcc into
 * target/native/libmsaoaidsec.so, and the tests get that folder as java.library.path. The SDK's
 * behaviour is the Java stand-in's (stubs/java/com/bun/miitmdid); nothing is needed here.
 */
