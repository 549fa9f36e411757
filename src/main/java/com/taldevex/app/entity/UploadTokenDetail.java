/*
 * Declares an empty serializable type with no fields or methods.
 */
package com.taldevex.app.entity;

import java.io.Serializable;

public class UploadTokenDetail implements Serializable {
}
