package com.solbevex.app.workflow.activity;

/**
 * Has no members and does not extend Activity.
 */
public class PreviewVideoActivity {
}
