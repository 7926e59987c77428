package cn.jpush.android.api;

/** Stand-in for the JPush SDK's CustomMessage (a pass-through message). */
public class CustomMessage {
}
