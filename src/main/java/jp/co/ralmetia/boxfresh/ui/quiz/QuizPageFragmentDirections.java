/*
 * Builds the navigation requests that leave the quiz screen. Static factories return either an
 * ActionOnlyNavDirections that carries only an action id, or an instance of one of three nested
 * NavDirections classes that also carries string arguments. Each nested class keeps its arguments
 * in a HashMap keyed by argument name and rejects nulls in its constructor and in its chained
 * setters. It copies that map into a new Bundle whenever getArguments is called. Anything that
 * consumes a NavDirections reads getActionId and getArguments. equals and hashCode compare the
 * argument values plus the action id.
 */
package jp.co.ralmetia.boxfresh.ui.quiz;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import jp.co.ralmetia.boxfresh.R;

/**
 * Holds only static factory methods and the nested direction types; it has no state of its own.
 */
public class QuizPageFragmentDirections {
  /**
   * The constructor is private, so the class cannot be instantiated and is reached only through
   * its static members.
   */
  private QuizPageFragmentDirections() {
  }

  /**
   * Carries no arguments, only the action id, so the target destination gets nothing from this
   * screen through this direction.
   */
  @NonNull
  public static NavDirections actionNavigationQuizToNavigationBk() {
    return new ActionOnlyNavDirections(R.id.action_navigation_quiz_to_navigation_bk);
  }

  @NonNull
  public static NavDirections actionNavigationQuizToNavigationFrdqz() {
    return new ActionOnlyNavDirections(R.id.action_navigation_quiz_to_navigation_frdqz);
  }

  /**
   * All three strings are required; a null makes the private constructor throw
   * IllegalArgumentException, so the caller never receives a half-filled request.
   */
  @NonNull
  public static ActionNavigationQuizToNavigationAnswer actionNavigationQuizToNavigationAnswer(
      @NonNull String qid, @NonNull String qimage, @NonNull String qslug) {
    return new ActionNavigationQuizToNavigationAnswer(qid, qimage, qslug);
  }

  @NonNull
  public static ActionNavigationQuizToNavigationSecret actionNavigationQuizToNavigationSecret(
      @NonNull String qid, @NonNull String qimage, @NonNull String qslug) {
    return new ActionNavigationQuizToNavigationSecret(qid, qimage, qslug);
  }

  @NonNull
  public static NavDirections actionNavigationQuizToNavigationBaton() {
    return new ActionOnlyNavDirections(R.id.action_navigation_quiz_to_navigation_baton);
  }

  /**
   * Takes two required strings; the same null rule applies through the nested constructor.
   */
  @NonNull
  public static ActionNavigationQuizToNavigationWho actionNavigationQuizToNavigationWho(
      @NonNull String qid, @NonNull String status) {
    return new ActionNavigationQuizToNavigationWho(qid, status);
  }

  /**
   * Direction to the answer destination, carrying qid, qimage and qslug as strings under keys of
   * the same names.
   */
  @SuppressWarnings("unchecked")
  public static class ActionNavigationQuizToNavigationAnswer implements NavDirections {
    /**
     * Raw map whose keys match the Bundle keys; only the constructor and the setters write to it,
     * and they store non-null Strings only, which is what lets the getters cast without checks.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionNavigationQuizToNavigationAnswer(@NonNull String qid, @NonNull String qimage,
        @NonNull String qslug) {
      // Each check runs just before its put, so a null qimage throws after qid is stored; the
      // exception discards the object, so that partial map is never seen.
      if (qid == null) {
        throw new IllegalArgumentException("Argument \"qid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qid", qid);
      if (qimage == null) {
        throw new IllegalArgumentException("Argument \"qimage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qimage", qimage);
      if (qslug == null) {
        throw new IllegalArgumentException("Argument \"qslug\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qslug", qslug);
    }

    /**
     * Returns this so that calls chain: actionNavigationQuizToNavigationAnswer("1", "a.png",
     * "s").setQslug("t") ends with qslug "t" and the other two values unchanged.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionNavigationQuizToNavigationAnswer setQid(@NonNull String qid) {
      if (qid == null) {
        throw new IllegalArgumentException("Argument \"qid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qid", qid);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionNavigationQuizToNavigationAnswer setQimage(@NonNull String qimage) {
      if (qimage == null) {
        throw new IllegalArgumentException("Argument \"qimage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qimage", qimage);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionNavigationQuizToNavigationAnswer setQslug(@NonNull String qslug) {
      if (qslug == null) {
        throw new IllegalArgumentException("Argument \"qslug\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qslug", qslug);
      return this;
    }

    /**
     * Builds a fresh Bundle on every call, so a setter call made afterwards does not change a
     * Bundle that was already returned.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The containsKey guards never skip anything here, because the constructor always stores all
      // three keys.
      if (arguments.containsKey("qid")) {
        String qid = (String) arguments.get("qid");
        __result.putString("qid", qid);
      }
      if (arguments.containsKey("qimage")) {
        String qimage = (String) arguments.get("qimage");
        __result.putString("qimage", qimage);
      }
      if (arguments.containsKey("qslug")) {
        String qslug = (String) arguments.get("qslug");
        __result.putString("qslug", qslug);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // This is the action id that the navigation graph resolves; it is also part of equals,
      // hashCode and toString.
      return R.id.action_navigation_quiz_to_navigation_answer;
    }

    /**
     * The cast relies on the map holding only Strings; the result is non-null because nulls are
     * rejected before storing.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getQid() {
      return (String) arguments.get("qid");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getQimage() {
      return (String) arguments.get("qimage");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getQslug() {
      return (String) arguments.get("qslug");
    }

    /**
     * Two instances are equal only when they have the same concrete class, the same stored keys
     * and values, and the same action id.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // Because this uses a getClass check rather than instanceof, an Answer and a Secret
      // direction holding identical strings are never equal.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNavigationQuizToNavigationAnswer that = (ActionNavigationQuizToNavigationAnswer) object;
      // Key presence is compared before the value so that an absent key and a key mapped to null
      // would count as different.
      if (arguments.containsKey("qid") != that.arguments.containsKey("qid")) {
        return false;
      }
      if (getQid() != null ? !getQid().equals(that.getQid()) : that.getQid() != null) {
        return false;
      }
      if (arguments.containsKey("qimage") != that.arguments.containsKey("qimage")) {
        return false;
      }
      if (getQimage() != null ? !getQimage().equals(that.getQimage()) : that.getQimage() != null) {
        return false;
      }
      if (arguments.containsKey("qslug") != that.arguments.containsKey("qslug")) {
        return false;
      }
      if (getQslug() != null ? !getQslug().equals(that.getQslug()) : that.getQslug() != null) {
        return false;
      }
      // Every instance of this class returns the same constant, so for matching classes this check
      // always passes.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Uses the 31-multiplier scheme. For qid "a" (97), qimage "b" (98) and qslug "c" (99), the
     * value runs 1 → 128 → 4066 → 126145, and then 126145*31 plus the action id. Int overflow on
     * long strings wraps silently.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getQid() != null ? getQid().hashCode() : 0);
      result = 31 * result + (getQimage() != null ? getQimage().hashCode() : 0);
      result = 31 * result + (getQslug() != null ? getQslug().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Meant for logging; prints the numeric action id and each argument value in a fixed order.
     */
    @Override
    public String toString() {
      return "ActionNavigationQuizToNavigationAnswer(actionId=" + getActionId() + "){"
          + "qid=" + getQid()
          + ", qimage=" + getQimage()
          + ", qslug=" + getQslug()
          + "}";
    }
  }

  /**
   * Same argument set and behaviour as the answer direction, but it targets the secret action id.
   */
  @SuppressWarnings("unchecked")
  public static class ActionNavigationQuizToNavigationSecret implements NavDirections {
    /**
     * Holds only non-null Strings for qid, qimage and qslug, written by the constructor and the
     * setters below.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Stores each argument right after checking it; a null anywhere aborts construction with
     * IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    private ActionNavigationQuizToNavigationSecret(@NonNull String qid, @NonNull String qimage,
        @NonNull String qslug) {
      if (qid == null) {
        throw new IllegalArgumentException("Argument \"qid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qid", qid);
      if (qimage == null) {
        throw new IllegalArgumentException("Argument \"qimage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qimage", qimage);
      if (qslug == null) {
        throw new IllegalArgumentException("Argument \"qslug\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qslug", qslug);
    }

    /**
     * Replaces the stored value in place and returns this, so later getArguments calls see the new
     * value.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionNavigationQuizToNavigationSecret setQid(@NonNull String qid) {
      if (qid == null) {
        throw new IllegalArgumentException("Argument \"qid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qid", qid);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionNavigationQuizToNavigationSecret setQimage(@NonNull String qimage) {
      if (qimage == null) {
        throw new IllegalArgumentException("Argument \"qimage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qimage", qimage);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionNavigationQuizToNavigationSecret setQslug(@NonNull String qslug) {
      if (qslug == null) {
        throw new IllegalArgumentException("Argument \"qslug\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qslug", qslug);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Copies the map into a new Bundle; all three keys are present because the constructor
      // stores them.
      Bundle __result = new Bundle();
      if (arguments.containsKey("qid")) {
        String qid = (String) arguments.get("qid");
        __result.putString("qid", qid);
      }
      if (arguments.containsKey("qimage")) {
        String qimage = (String) arguments.get("qimage");
        __result.putString("qimage", qimage);
      }
      if (arguments.containsKey("qslug")) {
        String qslug = (String) arguments.get("qslug");
        __result.putString("qslug", qslug);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // This constant distinguishes this class from the answer direction when the same strings are
      // passed.
      return R.id.action_navigation_quiz_to_navigation_secret;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getQid() {
      return (String) arguments.get("qid");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getQimage() {
      return (String) arguments.get("qimage");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getQslug() {
      return (String) arguments.get("qslug");
    }

    /**
     * The class check plus the per-key comparison make equality depend on the values only within
     * this class.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNavigationQuizToNavigationSecret that = (ActionNavigationQuizToNavigationSecret) object;
      if (arguments.containsKey("qid") != that.arguments.containsKey("qid")) {
        return false;
      }
      if (getQid() != null ? !getQid().equals(that.getQid()) : that.getQid() != null) {
        return false;
      }
      if (arguments.containsKey("qimage") != that.arguments.containsKey("qimage")) {
        return false;
      }
      if (getQimage() != null ? !getQimage().equals(that.getQimage()) : that.getQimage() != null) {
        return false;
      }
      if (arguments.containsKey("qslug") != that.arguments.containsKey("qslug")) {
        return false;
      }
      if (getQslug() != null ? !getQslug().equals(that.getQslug()) : that.getQslug() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Same combination order as the answer direction, but the final term adds the secret action id
     * instead.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getQid() != null ? getQid().hashCode() : 0);
      result = 31 * result + (getQimage() != null ? getQimage().hashCode() : 0);
      result = 31 * result + (getQslug() != null ? getQslug().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The class name is hard-coded in the string, so renaming the class leaves this text
      // unchanged.
      return "ActionNavigationQuizToNavigationSecret(actionId=" + getActionId() + "){"
          + "qid=" + getQid()
          + ", qimage=" + getQimage()
          + ", qslug=" + getQslug()
          + "}";
    }
  }

  /**
   * Direction to the who destination, carrying qid and status as strings.
   */
  @SuppressWarnings("unchecked")
  public static class ActionNavigationQuizToNavigationWho implements NavDirections {
    /**
     * Keys are "qid" and "status"; the values are non-null Strings by construction.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionNavigationQuizToNavigationWho(@NonNull String qid, @NonNull String status) {
      if (qid == null) {
        throw new IllegalArgumentException("Argument \"qid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qid", qid);
      if (status == null) {
        throw new IllegalArgumentException("Argument \"status\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("status", status);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionNavigationQuizToNavigationWho setQid(@NonNull String qid) {
      if (qid == null) {
        throw new IllegalArgumentException("Argument \"qid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qid", qid);
      return this;
    }

    /**
     * Chainable like setQid; passing null throws, and the previous status is kept.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionNavigationQuizToNavigationWho setStatus(@NonNull String status) {
      if (status == null) {
        throw new IllegalArgumentException("Argument \"status\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("status", status);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Holds two entries at most; the Bundle keys match the argument names read by the
      // destination.
      Bundle __result = new Bundle();
      if (arguments.containsKey("qid")) {
        String qid = (String) arguments.get("qid");
        __result.putString("qid", qid);
      }
      if (arguments.containsKey("status")) {
        String status = (String) arguments.get("status");
        __result.putString("status", status);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_navigation_quiz_to_navigation_who;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getQid() {
      return (String) arguments.get("qid");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getStatus() {
      return (String) arguments.get("status");
    }

    /**
     * Compares qid and then status, each first by key presence and then by value, and finally the
     * action id.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNavigationQuizToNavigationWho that = (ActionNavigationQuizToNavigationWho) object;
      if (arguments.containsKey("qid") != that.arguments.containsKey("qid")) {
        return false;
      }
      if (getQid() != null ? !getQid().equals(that.getQid()) : that.getQid() != null) {
        return false;
      }
      if (arguments.containsKey("status") != that.arguments.containsKey("status")) {
        return false;
      }
      if (getStatus() != null ? !getStatus().equals(that.getStatus()) : that.getStatus() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Example: with qid "a" (97) and status "b" (98), the value runs 1 → 128 → 4066, and then
     * 4066*31 plus the action id.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getQid() != null ? getQid().hashCode() : 0);
      result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Lists the action id, qid and status for debugging output.
     */
    @Override
    public String toString() {
      return "ActionNavigationQuizToNavigationWho(actionId=" + getActionId() + "){"
          + "qid=" + getQid()
          + ", status=" + getStatus()
          + "}";
    }
  }
}
