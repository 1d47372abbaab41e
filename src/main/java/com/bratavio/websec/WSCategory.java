package com.bratavio.websec;

/**
 * A web category with its current and default allow state.
 */
public class WSCategory {

	public int m_iCategoryID;

	public String m_strCategoryname;

	public boolean m_bAllow;

	public boolean m_bDefaultAllow;
}
