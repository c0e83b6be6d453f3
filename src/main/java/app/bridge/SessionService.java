/*
 * Declares a binder-style remote interface, so every call may throw RemoteException when the other
 * process fails, and callers must handle that. Most calls carry a CallerInfo identifying the
 * requester, while a few take plain strings in its place. List results use the raw type, so
 * callers must cast their elements.
 */
package app.bridge;

public interface SessionService extends android.os.IInterface
{
  public java.lang.String getAppId(app.bridge.CallerInfo p0)
      throws android.os.RemoteException;
  public app.bridge.AppInstanceId getAppInstanceId(app.bridge.CallerInfo p0)
      throws android.os.RemoteException;
  public java.util.List getUserProperties(java.lang.String p0, java.lang.String p1, boolean p2, app.bridge.CallerInfo p3) throws android.os.RemoteException;
  public java.util.List fetchEvents(android.os.Bundle p0, app.bridge.CallerInfo p1) throws android.os.RemoteException;
  public void resetData(app.bridge.CallerInfo p0) throws android.os.RemoteException;
  public void startTracking(app.bridge.CallerInfo p0) throws android.os.RemoteException;
  public void insertEvent(EventData p0, app.bridge.CallerInfo p1) throws android.os.RemoteException;
  /**
   * Has no CallerInfo, and its long argument sits between the string arguments.
   */
  public void setUserProperty(java.lang.String p0, java.lang.String p1, long p2, java.lang.String p3) throws android.os.RemoteException;
  public void endSession(app.bridge.CallerInfo p0) throws android.os.RemoteException;

  public void setConditionalUserProperty(android.os.Bundle p0, app.bridge.CallerInfo p1) throws android.os.RemoteException;
  public void disableRecording(app.bridge.CallerInfo p0) throws android.os.RemoteException;
  /**
   * The one call returning raw bytes. It takes a string where others take a CallerInfo.
   */
  public byte[] uploadBatch(EventData p0, java.lang.String p1) throws android.os.RemoteException;
  public void uploadUserProperty(ConditionalProperty p0, app.bridge.CallerInfo p1) throws android.os.RemoteException;
  public java.util.List queryConditionalProperties(java.lang.String p0, java.lang.String p1, java.lang.String p2) throws android.os.RemoteException;
  /**
   * Has the same parameter count as getUserProperties, but with three strings and no CallerInfo.
   */
  public java.util.List getUserPropertiesForApp(java.lang.String p0, java.lang.String p1, java.lang.String p2, boolean p3) throws android.os.RemoteException;
  public void recordEvent(UserProperty p0, app.bridge.CallerInfo p1) throws android.os.RemoteException;
  public java.util.List getConditionalUserProperties(java.lang.String p0, java.lang.String p1, app.bridge.CallerInfo p2) throws android.os.RemoteException;
}
