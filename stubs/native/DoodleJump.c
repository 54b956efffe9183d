/*
 * Stand-in for the game's native engine library, which is not part of this project. It holds only
 * the two native methods of MainApplication: setUpBreakpad sets up no crash handler, and
 * initializeNativeAudio answers false, since the stand-in has no audio and the Java audio manager
 * plays instead. The build compiles it with gcc for the machine it runs on.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_ixmedex_doodlejumpandroid_MainApplication_setUpBreakpad(JNIEnv *env, jobject app, jstring path)
{
}

JNIEXPORT jboolean JNICALL
Java_com_ixmedex_doodlejumpandroid_MainApplication_initializeNativeAudio(JNIEnv *env, jclass cls, jint sessionId)
{
    return JNI_FALSE;
}
