/*
 * Field keys and fixed strings for reading entity data into the appointment editor: education,
 * position, party, family and performance properties. Several keys appear both as a plain name and
 * as an id or dotted-path form.
 */
package kd.sihc.soebs.common.constants.appointeditor;

public interface AppointEditorConstants {

    String GRADUATE_SCHOOL = "graduateschool";
    String SCHOOL_RECORD = "schoolrecord";

    String COLLEGE_DEPARTMENT = "collegedepartment";
    String ITEM_NAME = "Item";

    String EDUCATION = "education";

    String DEGREE = "degree";
    String EDUNATURE = "edunature";
    /**
     * The *_id constants name the id column of a reference field, while the plain key names the
     * field itself; use whichever form the query or row expects.
     */
    String EDU_NATURE_ID = "edunature_id";
    String MAJOR = "major";
    String IS_HIGHEST_DEGREE = "ishighestdegree";
    String ADMISSION_DATE = "admissiondate";
    /**
     * The value is spelled gradutiondate, which differs from the constant name, so any lookup must
     * use this exact string.
     */
    String GRADUATION_DATE = "gradutiondate";

    /**
     * These are runs of exactly seven and nine spaces; changing them changes the width of any text
     * padded with them.
     */
    String EMPTY_7 = "       ";
    String EMPTY_9 = "         ";

    /**
     * Has the same yyyy.MM shape as strings made with AppointCommonConstants.COM_FORMAT.
     */
    String CURTIME = "2999.12";

    String GRADUATE_SCHOOL_ID = "graduateschool_id";
    String PARTY_ID = "party_id";
    String POSTYPE = "postype";

    String RANGE_TYPE_YEAR = "40";
    String RANGE_TYPE = "rangetype";
    String CHECK_START_DATE = "check_startdate";

    String SCORE = "score";
    String LEVEL = "level";

    String FAMILY_MEMBER_SHIP = "familymembship";
    String FORM_PLUGIN = "tdc-tdcs-formplugin";

    String START_DATE = "startdate";

    String HTTP_STR = "http";

    String END_DATE = "enddate";
    String COMPANY = "company";
    String POSITION = "position";
    String ADMINORG = "adminorg";
    String JOB = "job";
    String STDPOSITION = "stdposition";
    String IS_PRIMARY = "isprimary";
    String REWARD_DATE = "rewarddate";
    String CONTENT = "content";
    String UNIT = "unit";
    String TYPE = "type";
    String NAME = "name";
    String WORK_UNIT = "workunit";
    String POLITICALSTATUS = "politicalstatus";
    String GENDER = "gender";
    String HEAD_SCULPTURE = "headsculpture";
    String BIRTHDAY = "birthday";
    String FOLK = "folk";
    String BEGIN_SERVICE_DATE = "beginservicedate";
    String HEALTH_STATUS = "healthstatus";
    String CREDENTIALS_TYPE_ID = "credentialstype_id";
    String NUMBER = "number";
    String IS_HIGH = "ishigh";
    String PROFESSIONAL = "professional";
    /**
     * Dotted values hold a field and a sub-property joined by a period, unlike the plain keys
     * above.
     */
    String JOB_CLASS_NAME = "jobclass.name";
    String NATIVE_PLACE = "nativeplace";
    String BIRTH_PLACE = "birthplace";
    String PARTY = "party";
    String JOIN_PARTY_DATE = "joinpartydate";
    String POSITION_TYPE = "positiontype";

    String A_COMPANY_NAME = "acompany.name";

    String A_STANDARD_POSITION_NAME = "astandardposition.name";

    String A_POSITION_NAME = "aposition.name";

    String A_JOB_NAME = "ajob.name";

    String A_POSITION_TYPE = "apositiontype";

    /**
     * The .boid keys use the same dotted form for the company, adminorg, position, job and
     * stdposition references.
     */
    String COMPANY_BOID = "company.boid";
    String ADMINORG_BOID = "adminorg.boid";
    String POSITION_BOID = "position.boid";
    String JOB_BOID = "job.boid";
    String STDPOSITION_BOID = "stdposition.boid";

    /**
     * POSTYPE_ID uses a period and POSTYPEID an underscore, so the two strings differ and are not
     * interchangeable.
     */
    String POSTYPE_ID = "postype.id";

    String POSTYPEID = "postype_id";
    String COMPANYID = "company_id";
    String POSITIONID = "position_id";
    String JOBID = "job_id";
    String STDPOSITIONID = "stdposition_id";
    String ADMINORGID = "adminorg_id";

    String UNITNAME = "unitname";
    String STANDARD_POST_NAME = "standardpost.name";
    String APPOINT_REASON = "appointreason";

    String PAGE_TDCS_PERFORMANCE = "tdcs_performance";

    String SECOND_MAJOR = "secondmajor";

}
