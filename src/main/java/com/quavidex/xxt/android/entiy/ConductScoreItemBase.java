/*
 * Plain bean for one conduct-score item: the dy_ fields and id are all Strings with matching
 * getters and setters. No field is checked or converted.
 */
package com.quavidex.xxt.android.entiy;

public class ConductScoreItemBase {

    private String dy_proname;

    private String dy_pronum;
    
    /**
     * The score is held as a String, so callers must parse it before doing arithmetic; it is null
     * until set.
     */
    private String dy_proscore;
    
    private String dy_prosign;
    
    /**
     * Status is kept as text; no allowed values are enforced here.
     */
    private String dy_status;
    
    private String dy_userid;
    
    private String dy_username;
    
    /**
     * This row id is a separate String from dy_userid, and nothing ties the two together.
     */
    private String id;

	public String getDy_proname() {
		return dy_proname;
	}

	public void setDy_proname(String dy_proname) {
		this.dy_proname = dy_proname;
	}

	public String getDy_pronum() {
		return dy_pronum;
	}

	public void setDy_pronum(String dy_pronum) {
		this.dy_pronum = dy_pronum;
	}

	public String getDy_proscore() {
		return dy_proscore;
	}

	public void setDy_proscore(String dy_proscore) {
		this.dy_proscore = dy_proscore;
	}

	public String getDy_prosign() {
		return dy_prosign;
	}

	public void setDy_prosign(String dy_prosign) {
		this.dy_prosign = dy_prosign;
	}

	public String getDy_status() {
		return dy_status;
	}

	public void setDy_status(String dy_status) {
		this.dy_status = dy_status;
	}

	public String getDy_userid() {
		return dy_userid;
	}

	public void setDy_userid(String dy_userid) {
		this.dy_userid = dy_userid;
	}

	public String getDy_username() {
		return dy_username;
	}

	public void setDy_username(String dy_username) {
		this.dy_username = dy_username;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
    
}
