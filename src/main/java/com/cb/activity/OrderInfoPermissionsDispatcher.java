package com.cb.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class OrderInfoPermissionsDispatcher {
  /**
   * The same code must come back in onRequestPermissionsResult, or the result is ignored.
   */
  private static final int REQUEST_MAKINGCALLSPER = 2;

  private static final String[] PERMISSION_MAKINGCALLSPER = new String[] {"android.permission.CALL_PHONE"};

  /**
   * Holds at most one pending call. A new request replaces it, and every result clears it.
   */
  private static GrantableRequest PENDING_MAKINGCALLSPER;

  private OrderInfoPermissionsDispatcher() {
  }

  /**
   * When already granted, the call is placed at once. Otherwise the tel number is kept in
   * PENDING_MAKINGCALLSPER until the result arrives.
   */
  static void MakingCallsPerWithCheck(OrderInfo target, String tel) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_MAKINGCALLSPER)) {
      target.MakingCallsPer(tel);
    } else {
      PENDING_MAKINGCALLSPER = new MakingCallsPerPermissionRequest(target, tel);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_MAKINGCALLSPER)) {
        target.MakingCallsShow(PENDING_MAKINGCALLSPER);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_MAKINGCALLSPER, REQUEST_MAKINGCALLSPER);
      }
    }
  }

  static void onRequestPermissionsResult(OrderInfo target, int requestCode,
                                         int[] grantResults) {
    switch (requestCode) {
      case REQUEST_MAKINGCALLSPER:
      // Below target SDK 23, the actual permission state decides, not grantResults.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_MAKINGCALLSPER)) {
          target.MakingCallsDenied();
          return;
        }

      if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_MAKINGCALLSPER != null) {
              // Places the call with the stored tel number.
              PENDING_MAKINGCALLSPER.grant();
            }
        } else {

              // A denial with no rationale to show means never-ask-again was chosen.
              if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_MAKINGCALLSPER)) {
              target.MakingCallsAgain();
            } else {
              target.MakingCallsDenied();
            }
        }
      PENDING_MAKINGCALLSPER = null;
        break;
      default:
        break;
    }
  }

  private static final class MakingCallsPerPermissionRequest implements GrantableRequest {
    /**
     * A weak reference, so a pending request does not keep a destroyed activity. Each method does
     * nothing once the activity is gone.
     */
    private final WeakReference<OrderInfo> weakTarget;
    private final String tel;

    private MakingCallsPerPermissionRequest(OrderInfo target, String tel) {
      this.weakTarget = new WeakReference<OrderInfo>(target);
      this.tel = tel;
    }

    @Override
    public void proceed() {
        OrderInfo target = weakTarget.get();
      if (target == null) return;
        ActivityCompat.requestPermissions(target, PERMISSION_MAKINGCALLSPER, REQUEST_MAKINGCALLSPER);
    }

    @Override
    public void cancel() {
        OrderInfo target = weakTarget.get();
      if (target == null) return;
        target.MakingCallsDenied();
    }

    @Override
    public void grant(){
        OrderInfo target = weakTarget.get();
      if (target == null) return;
        target.MakingCallsPer(tel);
    }
  }
}
