/*
 * Declares no members and adds nothing beyond what Object provides.
 */
package com.solbevex.app.mvp.model;

public class PanKuQingDanModel {
}
