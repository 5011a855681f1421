/*
 * A continuation that records the resumed result, sets the sign bit of label and re-enters
 * DashboardFragment.pollLoop with itself. It always returns COROUTINE_SUSPENDED to its caller,
 * whatever pollLoop returns.
 */
package app.captain;

public final class SaveContinuation extends app.coroutine.ContinuationBase {
 public int label;
 public final DashboardFragment owner;
 public DashboardFragment pres;
 public Object result;

 public SaveContinuation(DashboardFragment dashboardFragment, app.coroutine.ContinuationBase continuation) {
  super(continuation);
  this.owner = dashboardFragment;
 }

 @Override
 public final Object invokeSuspend(Object result) {
  this.result = result;
  this.label |= 0x80000000;
  this.owner.pollLoop(this);
  return kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
 }
}
