/*
 * Gathers one person's data from AppointExternalService into Person objects and writes each one to
 * an indented XML file with a .lrmx extension in the temporary file cache. getPersonObject must
 * run first: it turns each caller map into a filled Person. appointEditorUrl then takes those
 * Persons and uses the name and number set by getPersonInfo to build file names. Each Person goes
 * through exportXml, which reflects over its getters, and a batch of more than one file is zipped
 * into a single link. The resume text is built from several history sources, and an
 * IAppointEditorService extension may replace it. No state is shared between calls other than the
 * logger and the plugin proxy.
 */
package kd.sihc.soebs.business.domain.appointeditor;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.IAppointEditorService;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.FamilyMember;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.business.util.AppRemRelDistinctUtil;
import kd.sihc.soebs.common.constants.appointeditor.Experience;
import kd.sihc.soebs.common.enums.PositionTypeEnum;

import org.apache.commons.collections4.CollectionUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AppointEditorHelper {
  private static final Log LOG = LogFactory.getLog(AppointEditorHelper.class);

  /**
   * Proxy for extension implementations of IAppointEditorService, created from the interface and
   * its full name. getResume calls callReplace on it so that an extension's generateResume output
   * can stand in for the resume built here.
   */
  private static final PluginProxy<IAppointEditorService> pluginProxy =
      PluginProxy.create(
          IAppointEditorService.class,
          "kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.IAppointEditorService");

  /**
   * Resource app identifier passed to every ResManager.loadKDString call in this class, so
   * localized labels and patterns resolve against it.
   */
  private static final String SIHC_SOEBS_BUSINESS = "sihc-soebs-business";

  /**
   * 获取任免表的下载地址url
   *
   * @param personList 人员信息
   * @return 文件下载url
   */
  public static String appointEditorUrl(List<Person> personList) {
    // Holds one cache URL per exported person, in the same order as personList.
    List<String> urlList = new ArrayList<>(personList.size());

    // Counts how often each base file name has been seen, so that people with the same name and
    // number still get distinct cache file names.
    Map<String, Integer> fileNameMap = new HashMap<>(personList.size());
    for (Person person : personList) {
      String fileName = person.getXingMing();
      // The number is appended only when it is not null. An empty string is not null, so it still
      // adds the underscore.
      if (person.getGongHao() != null) {
        fileName += "_" + person.getGongHao();
      }
      // Trace for three people whose base name is "A_1": the first gets "A_1" and stores 0, the
      // second stores 1 and becomes "A_1(1)", the third stores 2 and becomes "A_1(2)".
      Integer num = fileNameMap.get(fileName);
      if (num != null) {
        fileNameMap.put(fileName, num + 1);
        fileName += String.format("(%d)", num + 1);
      } else {
        fileNameMap.put(fileName, 0);
      }

      // Each person becomes one cache file. An exception from exportXml propagates and stops the
      // whole batch, because nothing here catches it.
      String cacheUrl = exportXml(person, fileName);

      urlList.add(cacheUrl);
    }

    String downLoadUrl;
    // Exactly one file is returned as its own link. Every other count, zero included, goes to the
    // compress branch, which bundles all URLs into one zip under a localized file name. The
    // compress call receives 60 * 3, the same figure exportXml passes when saving.
    if (urlList.size() == 1) {
      downLoadUrl = urlList.get(0);
    } else {
      TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
      downLoadUrl = cache.compress(
          ResManager.loadKDString("任免审批表文件.zip", "AppointEditorHelper_0", SIHC_SOEBS_BUSINESS),
          urlList.toArray(new String[0]), 60 * 3);
    }

    return downLoadUrl;
  }

  /**
   * 数据组装
   *
   * @param personInfoList 人员信息参数
   * @return List<Person>
   */
  public static List<Person> getPersonObject(List<Map<String, Object>> personInfoList) {
    // Builds one Person per caller map that carries a personid. Maps without one are skipped, so
    // the result can be shorter than the input.
    List<Person> personList = new ArrayList<>();

    // Each map supplies the ids, and getResume and getAppointDismiss also read optional keys from
    // it (resume, customview, resource, billid, curposition and others).
    for (int index = 0; index < personInfoList.size(); index++) {
      String employeeStr = getValue(personInfoList.get(index), "employeeid");
      LOG.info("AppointEditorHelper getPersonObject employeeStr:{}", employeeStr);

      String personStr = getValue(personInfoList.get(index), "personid");
      LOG.info("AppointEditorHelper getPersonObject personStr:{}", personStr);
      // A missing or blank personid skips the entry before any lookup runs, because every later
      // call needs it.
      if (HRStringUtils.isBlank(personStr)) {
        continue;
      }

      Long personId = Long.valueOf(personStr);
      Person person = new Person();

      // 个人信息
      person.setPersonId(personId);
      // getPersonInfo has to fill the name and number here, because appointEditorUrl builds file
      // names from them later. If the person lookup returns null, those fields stay unset.
      getPersonInfo(person, personId);

      // 岗位信息
      getPositionInfo(person, personId);

      // 区域信息
      getPersonRegion(person, personId);

      // 简历
      getResume(person, personId, HRStringUtils.isBlank(employeeStr) ? 0L : Long.valueOf(employeeStr), personInfoList.get(index));

      // 任免前、免后职务
      getAppointDismiss(person, personId, personInfoList.get(index));

      // 奖惩情况
      getRewardRecord(person, personId);

      // 考核结果数据
      if (!HRStringUtils.isBlank(employeeStr)) {
        // Assessment results are keyed by employee id, so a blank employeeid leaves them unset.
        // getResume, by contrast, receives 0L in that case and still runs.
        getAssessment(person, Long.valueOf(employeeStr));
      }

      // 家庭成员及社会关系以及配偶信息
      getFamilyMember(person, personId);

      // The person is added even when every lookup came back empty; the unset fields simply export
      // as empty elements.
      personList.add(person);
    }

    return personList;
  }

  /**
   * 导出xml文件
   *
   * @param obj 反射对象
   * @param fileName 文件名称
   * @return 文件地址url
   */
  public static String exportXml(Object obj, String fileName) {
    // Any failure while building, transforming or caching the XML is logged and rethrown as a
    // RuntimeException.
    try {
      DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      Document document = documentBuilder.newDocument();
      // The root element takes the object's simple class name, so a Person produces a <Person>
      // root.
      String root = obj.getClass().getSimpleName();
      Element rootElement = document.createElement(root);

      // Document.createElement is obtained reflectively once and handed down, so generateElement
      // creates every element through the same Method.
      Method createElementMethod = Document.class.getMethod("createElement", String.class);
      generateElement(document, createElementMethod, rootElement, obj.getClass(), obj);

      // The root is attached only after generateElement has filled in all its children.
      document.appendChild(rootElement);
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      // Secure processing is switched on, and an empty string is set for external DTD and
      // stylesheet access, which allows no protocols for either.
      transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
      Transformer tf = transformerFactory.newTransformer();
      // 格式化一下输出的xml
      tf.setOutputProperty(OutputKeys.INDENT, "yes");
      // The whole XML is serialized into memory before it is cached, so the file size is bounded
      // by heap, not by a stream.
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      StreamResult streamResult = new StreamResult(bos);
      tf.transform(new DOMSource(document), streamResult);
      byte[] bytes = bos.toByteArray();
      TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
      // Saved under fileName plus ".lrmx", with 180 passed as the cache lifetime argument. The
      // full URL is returned for download.
      String url = cache.saveAsFullUrl(fileName + ".lrmx", bytes, 180);

      return url;
    } catch (Exception e) {
      LOG.error("AppointEditorHelper exportXml error:{}", e.getMessage());
      throw new RuntimeException(e);
    }
  }

  /**
   * Turns each getter declared on clazz into a child element of rootElement. Scalar values become
   * text, and parameterized List values become repeated Item children built by recursing with the
   * list's element class. Inherited getters are not visited, and the order of getDeclaredMethods
   * is not specified, so element order can vary.
   */
  private static void generateElement(
      Document document, Method method, Element rootElement, Class<?> clazz, Object curInstance) {
    try {
      // 获取所有方法
      Method[] methods = clazz.getDeclaredMethods();

      for (Method declaredMethod : methods) {
        String methodName = declaredMethod.getName();
        // Only names starting with "get" count. Setters and other helpers declared on the class
        // produce no element.
        if (!methodName.startsWith("get")) {
          continue;
        }

        // replaceFirst strips only the leading "get", so "getXingMing" becomes the element name
        // "XingMing".
        String attribute = methodName.replaceFirst("get", "");
        Element element = (Element) method.invoke(document, attribute);
        // The getter is invoked with no arguments on the current instance. A failure here is
        // caught at the bottom and wrapped.
        Object obj = declaredMethod.invoke(curInstance);
        // A null value still yields an empty element, because the append at the end of the loop
        // runs regardless.
        if (obj != null) {
          if (obj instanceof List) {
            List list = (List) obj;
            Type genericType = declaredMethod.getGenericReturnType();

            // Only a parameterized return type reveals the element class. A raw List leaves the
            // element empty.
            if (genericType instanceof ParameterizedType) {
              ParameterizedType pt = (ParameterizedType) genericType;
              Class<?> actualTypeArgumentClazz =
                  (Class<?>) pt.getActualTypeArguments()[0]; // 获得泛型类型

              for (Object itemObj : list) {
                // Each list entry is wrapped in an "Item" element and filled by the same method
                // using the type argument's class. For example, a two-entry List<FamilyMember>
                // gives two Item children with FamilyMember's getter elements.
                Element item = (Element) method.invoke(document, "Item");
                generateElement(document, method, item, actualTypeArgumentClazz, itemObj);

                element.appendChild(item);
              }
            }
          } else {
            // Any non-list value is written through toString, so numbers, Longs and strings all
            // become plain text.
            String content = obj.toString();

            element.setTextContent(content);
          }
        }

        rootElement.appendChild(element);
      }
    } catch (Exception e) {
      // Reflection or DOM errors are logged and rethrown wrapped, and exportXml then wraps them
      // again.
      LOG.error("AppointEditorHelper generateElement error:{}", e.getMessage());
      throw new RuntimeException(e);
    }
  }

  /**
   * 个人基础信息
   *
   * @param person 人员信息类
   */
  private static void getPersonInfo(Person person, Long personId) {
    // The person record may be absent (null). In that case only the credential lookup further down
    // can still set a value.
    Map<String, Object> personInfoMap = AppointExternalService.getPersonInfo(personId);
    LOG.info("AppointEditorHelper getPersonInfo personInfoMap:{}", personInfoMap);

    if (personInfoMap != null) {
      // 姓名
      String name = getValue(personInfoMap, "name");
      // The name is cut to at most 18 characters. For example, a 20-character name keeps its first
      // 18, and the overflow is logged.
      name =
          checkLength(name, ResManager.loadKDString("姓名", "AppointEditorHelper_1", SIHC_SOEBS_BUSINESS), 18);
      person.setXingMing(name);

      // 工号
      String number = getValue(personInfoMap, "number");
      person.setGongHao(number);

      // 性别
      String gender = getValue(personInfoMap, "gender");
      String man = ResManager.loadKDString("男", "AppointEditorHelper_2", SIHC_SOEBS_BUSINESS);
      String woman = ResManager.loadKDString("女", "AppointEditorHelper_3", SIHC_SOEBS_BUSINESS);
      HashSet<String> genderSet = Sets.newHashSet(man, woman);
      // The gender is kept only when it equals one of the two localized values loaded just above.
      // Any other text, including "", is stored as "".
      if (genderSet.contains(gender)) {
        person.setXingBie(gender);
      } else {
        person.setXingBie("");
      }

      // 出生年月
      Date birthday = (Date) personInfoMap.get("birthday");
      // The record is expected to hold a Date here. It is written as yyyyMM, so March 1980 becomes
      // "198003", and a missing date becomes "".
      String birthdayStr = birthday == null ? "" : HRDateTimeUtils.format(birthday, "yyyyMM");
      person.setChuShengNianYue(birthdayStr);

      // 照片
      String headSculpture = getValue(personInfoMap, "headsculpture");
      // The photo is fetched and Base64-encoded only when a path or URL is present. Otherwise the
      // field is left unset.
      if (StringUtils.isNotBlank(headSculpture)) {
        String base64Str = getImgBase64Str(headSculpture);
        person.setZhaoPian(base64Str);
      }

      // 民族
      String folk = getValue(personInfoMap, "folk");
      person.setMinZu(folk);

      // 参加工作时间
      Date beginServiceDate = (Date) personInfoMap.get("beginservicedate");
      String beginWorkDate = beginServiceDate == null ? "" : HRDateTimeUtils.format(beginServiceDate, "yyyyMM");
      person.setCanJiaGongZuoShiJian(beginWorkDate);

      // 健康状况
      String healthStatus = getValue(personInfoMap, "healthstatus");
      person.setJianKangZhuangKuang(healthStatus);

      // 填表时间
      String nowDateStr = HRDateTimeUtils.format(new Date(), "yyyyMMdd");
      // The form date is the current day as yyyyMMdd, and the form filler is the user of the
      // current request.
      person.setTianBiaoShiJian(nowDateStr);

      // 填表人
      person.setTianBiaoRen(RequestContext.get().getUserName());
    }

    // 身份证号码
    List<Map<String, Object>> perCreList = AppointExternalService.getPerCre(personId);
    // The credential lookup runs even when personInfoMap was null. An empty or null list returns
    // early.
    if (CollectionUtils.isEmpty(perCreList)) {
      return;
    }

    for (Map<String, Object> map : perCreList) {
      Object credentialsTypeId = map.get("credentialstype_id");

      if (credentialsTypeId == null) {
        continue;
      }

      // The type id is read through toString and parsed as a long. Rows without a type id are
      // skipped above.
      long credId = Long.parseLong(credentialsTypeId.toString());
      // 跳过非身份证号数据
      if (credId == 1010L) {
        String number = getValue(map, "number");
        person.setShenFenZheng(number);
        // The first row whose type id is 1010 supplies the number, and the loop stops, so later
        // matching rows are ignored.
        break;
      }
    }
  }

  /**
   * 岗位信息
   *
   * @param person 人员信息类
   */
  private static void getPositionInfo(Person person, Long personId) {
    // The speciality text is read from the record only when the record is not empty.
    DynamicObject cafileInfo = AppointExternalService.getCafile(personId);
    LOG.info("AppointEditorHelper getPositionInfo cafileInfo:{}", cafileInfo);

    if (!HRObjectUtils.isEmpty(cafileInfo)) {
      // 熟悉专业系统以及掌握专场
      String speciality = cafileInfo.getLocaleString("speciality").getLocaleValue();
      person.setShuXiZhuanYeYouHeZhuanChang(speciality);
    }

    // 专业技术职务
    List<Map<String, Object>> perProTitleList = AppointExternalService.getPerProTitle(personId);
    if (CollectionUtils.isEmpty(perProTitleList)) {
      return;
    }

    // Every title row flagged ishigh overwrites the previous one, so the last flagged row in list
    // order wins.
    for (Map<String, Object> map : perProTitleList) {
      Object isHigh = map.get("ishigh");

      if (isHigh != null && (boolean) isHigh) {
        String professional = getValue(map, "professional");
        person.setZhuanYeJiShuZhiWu(professional);
      }
    }
  }

  /**
   * 个人区域信息
   *
   * @param person 人员信息类
   */
  private static void getPersonRegion(Person person, Long personId) {
    List<Map<String, Object>> partyInfoList = AppointExternalService.getPerRegionList(personId);
    LOG.info("AppointEditorHelper getPersonRegion partyInfoList:{}", partyInfoList);
    if (CollectionUtils.isEmpty(partyInfoList)) {
      return;
    }
    // Only the first region record is used, even when the lookup returns several.
    Map<String, Object> result = partyInfoList.get(0);

    // 籍贯
    String nativePlace = getValue(result, "nativeplace");
    person.setJiGuan(nativePlace);

    // 出生地
    String birthplace = getValue(result, "birthplace");
    person.setChuShengDi(birthplace);

    // 入党时间
    String party = getValue(result, "party");
    Date joinPartyDate = (Date) result.get("joinpartydate");
    String joinDateStr = "";
    // A missing party_id counts as 0, which sends control to the else branch.
    long partyId = result.get("party_id") == null ? 0 : Long.parseLong(result.get("party_id").toString());
    // With party_id 1010, the join date is formatted as yyyyMM, or "" when absent. Any other id
    // stores the party text itself instead of a date.
    if (partyId == 1010L) {
      joinDateStr = joinPartyDate == null ? "" : HRDateTimeUtils.format(joinPartyDate, "yyyyMM");
    } else {
      if (StringUtils.isNotBlank(party)) {
        joinDateStr = party;
      }
    }
    person.setRuDangShiJian(joinDateStr);
  }

  /**
   * 任免前、后职务
   *
   * @param person 人员信息类
   */
  private static void getAppointDismiss(Person person, Long personId, Map<String, Object> personInfo) {
    // 来源
    String resource = getValue(personInfo, "resource");
    // The resource key picks the source of the position texts: "1" reads them from the caller's
    // map, "0" computes the current positions, and any other value leaves all four texts empty.
    person.setResource(resource);

    // 任免单ID
    String billId = getValue(personInfo, "billid");
    // The bill id is set only when present. A non-numeric value makes Long.valueOf throw.
    if (!HRStringUtils.isBlank(billId)) {
      person.setBillId(Long.valueOf(billId));
    }

    String curPosition = "";
    String proPosition = "";
    String proDismiss = "";
    String appReason = "";

    if (HRStringUtils.equals("1", resource)) {
      curPosition = getValue(personInfo, "curposition");

      proPosition = getValue(personInfo, "proposition");

      proDismiss = getValue(personInfo, "prodismiss");

      // 任免理由
      appReason = getValue(personInfo, "appreason");
    } else if (HRStringUtils.equals("0", resource)) {
      // Current positions are grouped by company and organization and then joined into one
      // sentence. In this branch the proposed appointment, proposed dismissal and reason stay "".
      Map<String, Map<String, String>> nameMap = getCurPosition(personId);
      curPosition = castNameMap2String(nameMap);
    }

    // 现任职务
    person.setXianRenZhiWu(curPosition);

    // 拟任职务
    proPosition = checkLength(
        proPosition,
        ResManager.loadKDString("拟任职务", "AppointEditorHelper_5", SIHC_SOEBS_BUSINESS),
        324);
    // proPosition has been cut to at most 324 characters just above, and proDismiss gets the same
    // limit next.
    person.setNiRenZhiWu(proPosition);

    // 拟免职务
    proDismiss = checkLength(
        proDismiss,
        ResManager.loadKDString("拟免职务", "AppointEditorHelper_6", SIHC_SOEBS_BUSINESS),
        324);
    person.setNiMianZhiWu(proDismiss);

    // 任免理由
    person.setRenMianLiYou(appReason);
  }

  /**
   * 简历接入
   *
   * @param person 人员信息类
   * @param personId 基础，人员id为参数
   * @param personInfo 人员参数
   */
  private static void getResume(
      Person person, Long personId, Long employeeId, Map<String, Object> personInfo) {
    String resume = getValue(personInfo, "resume");
    // A resume supplied by the caller wins outright. getEduInfo still runs first only for its side
    // effect of filling the education fields on person.
    if (!HRStringUtils.isBlank(resume)) {
      getEduInfo(person, personId);
      person.setJianLi(resume);
      return;
    }

    // Both history sources are keyed by employee id. When employeeId is 0L they simply come back
    // empty.
    List<Experience> empPosOrg = getEmpPosOrg(employeeId);
    LOG.info("AppointEditorHelper getResume empPosOrg:{}", SerializationUtils.toJsonString(empPosOrg));
    List<Experience> appRem = getAppointRem(employeeId);
    LOG.info("AppointEditorHelper getResume appRem:{}", SerializationUtils.toJsonString(appRem));
    // The two position histories are merged by AppRemRelDistinctUtil before they are combined with
    // education entries.
    List<Experience> experienceList =
        ServiceFactory.getService(AppRemRelDistinctUtil.class).distinctExperience(empPosOrg, appRem);
    LOG.info(
        "AppointEditorHelper getResume experienceList:{}",
        SerializationUtils.toJsonString(experienceList));

    // getEduInfo is called before the plugin step, so the education fields on person are filled on
    // every path through this method.
    List<Experience> eduInfo = getEduInfo(person, personId);
    LOG.info("AppointEditorHelper getResume eduInfo:{}", SerializationUtils.toJsonString(eduInfo));
    List<Experience> preWork = getPreWork(personId);
    LOG.info("AppointEditorHelper getResume preWork:{}", SerializationUtils.toJsonString(preWork));

    Map<String, Object> info = generateInfo(personId, employeeId);
    // The extension receives the raw emp, edu and pre sources. If it returns a non-empty list, its
    // first entry becomes the resume and the built text below is skipped.
    List<String> resumeList = pluginProxy.callReplace(service -> service.generateResume(info));
    LOG.info("AppointEditorHelper getResume resumeList:{}", resumeList);
    if (CollectionUtils.isNotEmpty(resumeList)) {
      person.setJianLi(resumeList.get(0));
      return;
    }

    // AppointUtils merges position and education entries into handleList. Education entries not
    // covered there come back from toRepeat and are written separately first.
    List<Experience> handleList = AppointUtils.generateHandleList(experienceList, eduInfo);
    LOG.info("AppointEditorHelper getResume handleList:{}", SerializationUtils.toJsonString(handleList));
    List<Experience> toRepeatEdu = AppointUtils.toRepeat(eduInfo, handleList);
    LOG.info("AppointEditorHelper getResume toRepeatEdu:{}", SerializationUtils.toJsonString(toRepeatEdu));
    List<String> handleStr = AppointUtils.generateHandleStr(handleList);
    LOG.info("AppointEditorHelper getResume handleStr:{}", handleStr);

    String isCustomView = getValue(personInfo, "customview");
    String separator = System.getProperty("line.separator");
    if (!HRStringUtils.isBlank(isCustomView)) {
      // A non-blank customview doubles the separator, so entries are divided by an empty line.
      separator += separator;
    }

    StringBuilder buf = new StringBuilder();
    for (Experience edu : toRepeatEdu) {
      // Each education text is built in getEduInfo as a prefix, then a resource whose default text
      // ends in '+', then resumeVal. Taking everything after the first '+' keeps only resumeVal.
      // Entries without a '+' are dropped.
      int index = edu.getSinExperience().indexOf('+');
      if (index >= 0) {
        String res = edu.getSinExperience().substring(index + 1);
        buf.append(res);
        buf.append(separator);
      }
    }

    // The resume order is: leftover education entries, then previous work, then the merged
    // position lines, each followed by the separator.
    for (Experience pre : preWork) {
      buf.append(pre.getSinExperience());
      buf.append(separator);
    }

    for (String handle : handleStr) {
      buf.append(handle);
      buf.append(separator);
    }

    String resumeStr = buf.toString();

    LOG.info("AppointEditorHelper getResume resumeStr:{}", resumeStr);
    person.setJianLi(resumeStr);
  }

  /**
   * 员工任职经历
   *
   * @param employeeId 员工id
   * @return List<Experience>
   */
  private static List<Experience> getEmpPosOrg(Long employeeId) {
    // A null or empty source list gives an empty result, never null.
    List<Map<String, String>> list = getEmpPosOrgRelInfo(employeeId);
    List<Experience> empList = new ArrayList<>(10);
    LOG.info("AppointEditorHelper getEmpPosOrg:{}", list);
    if (list == null || list.size() == 0) {
      return empList;
    }

    // Rows are ordered by the startdate text. With yyyy-MM-dd values, text order equals date
    // order.
    List<Map<String, String>> sortedList =
        list.stream()
            .sorted(Comparator.comparing((Map<String, String> a) -> a.get("startdate")))
            .collect(Collectors.toList());

    for (Map<String, String> map : sortedList) {

      String startDate = map.get("startdate");
      // Rows without a start date are logged and skipped, because a resume line needs a start
      // month.
      if (StringUtils.isBlank(startDate)) {
        LOG.error("AppointEditorHelper getEmpPosOrg startDate employeeId:{}", employeeId);
        continue;
      }

      // Example: "2015-03-01" becomes "2015.03". Text that does not parse gives "" (see
      // getFormatTime).
      String startDateTime = getFormatTime(startDate, "yyyy-MM-dd", "yyyy.MM");

      String endDate = map.get("enddate");
      // An open position has its end shown as seven spaces, which keeps the columns of later
      // resume lines aligned.
      String endDateTime =
          StringUtils.isBlank(endDate)
              ? "       "
              : getFormatTime(endDate, "yyyy-MM-dd", "yyyy.MM");

      String company = map.get("company");

      String adminOrg = map.get("adminorg");

      String positionName = "";
      // Which name field is used depends on the position type. An unknown type leaves the name "".
      String positionType = map.get("apositiontype");
      if (PositionTypeEnum.POSITION.getNumber().equals(positionType)) {
        positionName = map.get("position");
      } else if (PositionTypeEnum.JOB.getNumber().equals(positionType)) {
        positionName = map.get("job");
      } else if (PositionTypeEnum.STANDER_POSITION.getNumber().equals(positionType)) {
        positionName = map.get("stdposition");
      }

      String posType = map.get("postype.id");

      // The whole source map is passed along with the formatted fields so that later merging can
      // read ids such as "id".
      Experience empExperience =
          new Experience(startDateTime, endDateTime, company, adminOrg, positionName, posType, map);
      empList.add(empExperience);
    }

    return empList;
  }

  /**
   * Same conversion as getEmpPosOrg, with two differences: rows are not sorted, and an open end is
   * written as "2999.12" instead of spaces. These rows go to distinctExperience together with the
   * employee history.
   */
  private static List<Experience> getAppointRem(Long employeeId) {
    List<Map<String, String>> list = getAppointRemoveInfo(employeeId);
    List<Experience> appRemList = new ArrayList<>(10);
    LOG.info("AppointEditorHelper getAppointRem:{}", list);
    if (list == null || list.size() == 0) {
      return appRemList;
    }

    for (Map<String, String> map : list) {

      String startDate = map.get("startdate");
      if (StringUtils.isBlank(startDate)) {
        LOG.error("AppointEditorHelper getAppointRem startDate employeeId:{}", employeeId);
        continue;
      }

      String startDateTime = getFormatTime(startDate, "yyyy-MM-dd", "yyyy.MM");

      String endDate = map.get("enddate");
      // A blank end date becomes the fixed month "2999.12".
      String endDateTime =
          StringUtils.isBlank(endDate)
              ? "2999.12"
              : getFormatTime(endDate, "yyyy-MM-dd", "yyyy.MM");

      String company = map.get("company");

      String adminOrg = map.get("adminorg");

      String positionName = "";
      String positionType = map.get("apositiontype");
      if (PositionTypeEnum.POSITION.getNumber().equals(positionType)) {
        positionName = map.get("position");
      } else if (PositionTypeEnum.JOB.getNumber().equals(positionType)) {
        positionName = map.get("job");
      } else if (PositionTypeEnum.STANDER_POSITION.getNumber().equals(positionType)) {
        positionName = map.get("stdposition");
      }

      String posType = map.get("postype.id");

      Experience empExperience =
          new Experience(startDateTime, endDateTime, company, adminOrg, positionName, posType, map);
      appRemList.add(empExperience);
    }

    return appRemList;
  }

  /**
   * Builds previous-employment resume lines sorted by their yyyy.MM start text.
   */
  private static List<Experience> getPreWork(Long personId) {
    List<Experience> preWorkList = new ArrayList<>(10);
    List<Map<String, Object>> workList = getPreWorkExp(personId);
    LOG.info("AppointEditorHelper getPreWork:{}", workList);
    // getPreWorkExp returns null when nothing is found, which is handled here as an empty result.
    if (workList == null || workList.size() == 0) {
      return preWorkList;
    }

    if (CollectionUtils.isEmpty(workList)) {
      return preWorkList;
    }

    for (Map<String, Object> map : workList) {
      String startDate = getValue(map, "startdate");
      if (StringUtils.isBlank(startDate)) {
        LOG.error("AppointEditorHelper getPreWork startDate personId:{}", personId);
        continue;
      }
      String startDateTime = getFormatTime(startDate, "yyyy-MM-dd", "yyyy.MM");
      String endDate = getValue(map, "enddate");
      String endDateTime =
          StringUtils.isBlank(endDate)
              ? "       "
              : getFormatTime(endDate, "yyyy-MM-dd", "yyyy.MM");
      // An end month of 2999.12 is shown as blank, the same as a missing end date.
      if (HRStringUtils.equals(endDateTime, "2999.12")) {
        endDateTime = "       ";
      }
      String company = getValue(map, "company");
      String positionName = getValue(map, "position");

      // Example line: "2008.07--2012.05  " followed by the company and then the position, with no
      // separator between those two.
      String preWork = startDateTime + "--" + endDateTime + "  " + company + positionName;
      Experience experience = new Experience(startDateTime, endDateTime, preWork, "1030");

      preWorkList.add(experience);
    }

    // Sorting on the "yyyy.MM" start text keeps chronological order, because the year comes first
    // and is zero-padded.
    preWorkList =
        preWorkList.stream()
            .sorted(Comparator.comparing(Experience::getStartDateTime))
            .collect(Collectors.toList());

    return preWorkList;
  }

  /**
   * 教育经历做任职经历处理
   *
   * @param personId 基础，接口返回人员id为参数
   * @return List<Experience>
   */
  private static List<Experience> getEduInfo(Person person, Long personId) {
    // Builds education resume entries. As a side effect, it fills the full-time and on-the-job
    // education fields on person.
    List<Experience> eduList = new ArrayList<>(10);
    List<Map<String, Object>> eduInfoList = AppointExternalService.getEducationalInfo(personId);
    LOG.info("AppointEditorHelper getEduInfo:{}", eduInfoList);
    if (CollectionUtils.isEmpty(eduInfoList)) {
      return eduList;
    }

    for (Map<String, Object> resultMap : eduInfoList) {
      String graduateSchool = getValue(resultMap, "graduateschool");
      String schoolRecord = getValue(resultMap, "schoolrecord");
      String collegeDepartment = getValue(resultMap, "collegedepartment");
      String major = getValue(resultMap, "major");
      String secondMajor = getValue(resultMap, "secondmajor");
      String education = getValue(resultMap, "education");
      String degree = getValue(resultMap, "degree");
      String eduNature = getValue(resultMap, "edunature");
      // The edunature_id is cast straight to long, while graduateschool_id is read through
      // toString, so the two ids accept different stored types.
      long eduNatureId = resultMap.get("edunature_id") == null ? 0L : (long) resultMap.get("edunature_id");
      long graduateSchoolId =  resultMap.get("graduateschool_id")==null?0:Long.parseLong(resultMap.get("graduateschool_id").toString());
      String isHighestDegree = getValue(resultMap, "ishighestdegree");

      // For graduateschool_id 1386848073895945216, the schoolrecord text replaces the graduate
      // school name in both the resume line and the school fields.
      String resumeSchool = graduateSchool;
      if (graduateSchoolId == 1386848073895945216L) {
        resumeSchool = schoolRecord;
      }

      // Only a row with edunature_id 1010 and ishighestdegree "1" fills the full-time fields. A
      // later matching row overwrites an earlier one.
      if (eduNatureId == 1010L && "1".equals(isHighestDegree)) {
        person.setQuanRiZhiJiaoYu_XueLi(education);
        person.setQuanRiZhiJiaoYu_XueWei(degree);

        if (graduateSchoolId != 1386848073895945216L) {
          person.setQuanRiZhiJiaoYu_XueLi_BiYeYuanXiaoXi(graduateSchool + collegeDepartment);
          person.setQuanRiZhiJiaoYu_XueWei_BiYeYuanXiaoXi(major + secondMajor);
        } else {
          person.setQuanRiZhiJiaoYu_XueLi_BiYeYuanXiaoXi(schoolRecord + collegeDepartment);
          person.setQuanRiZhiJiaoYu_XueWei_BiYeYuanXiaoXi(major + secondMajor);
        }
      }

      // The same rule applies to edunature_id 1020 for the on-the-job fields.
      if (eduNatureId == 1020L && "1".equals(isHighestDegree)) {
        person.setZaiZhiJiaoYu_XueLi(education);
        person.setZaiZhiJiaoYu_XueWei(degree);
        if (graduateSchoolId != 1386848073895945216L) {
          person.setZaiZhiJiaoYu_XueLi_BiYeYuanXiaoXi(graduateSchool + collegeDepartment);
          person.setZaiZhiJiaoYu_XueWei_BiYeYuanXiaoXi(major + secondMajor);
        } else {
          person.setZaiZhiJiaoYu_XueLi_BiYeYuanXiaoXi(schoolRecord + collegeDepartment);
          person.setZaiZhiJiaoYu_XueWei_BiYeYuanXiaoXi(major + secondMajor);
        }
      }

      Date admissionDate = (Date) resultMap.get("admissiondate");

      // Rows without an admission date are skipped for the resume, but the person fields above
      // have already been set from them.
      if (admissionDate == null) {
        LOG.error("AppointEditorHelper getEduInfo admissionDate personId:{}", personId);
        continue;
      }

      String startDate = HRDateTimeUtils.format(admissionDate, "yyyy.MM");

      Date graduationDate = (Date) resultMap.get("gradutiondate");
      // A missing graduation date, or one formatting to 2999.12, shows as seven spaces.
      String endDate =
          graduationDate == null
              ? "       "
              : HRDateTimeUtils.format(graduationDate, "yyyy.MM");
      String startDateKey = HRDateTimeUtils.format(admissionDate, "yyyyMMdd");
      if (HRStringUtils.equals(endDate, "2999.12")) {
        endDate = "       ";
      }
      // resumeVal is the text that survives in the resume: dates, school, department and majors,
      // plus the degree phrase when a degree is present.
      String resumeVal = startDate + "--" + endDate + "  " + resumeSchool + collegeDepartment + major + secondMajor;
      if (!HRStringUtils.isBlank(degree)) {
        resumeVal =
            resumeVal
                + ResManager.loadKDString("获得", "AppointEditorHelper_14", SIHC_SOEBS_BUSINESS)
                + degree
                + ResManager.loadKDString("学位", "AppointEditorHelper_15", SIHC_SOEBS_BUSINESS);
      }

      if (StringUtils.isBlank(startDateKey)) {
        continue;
      }

      // exp puts a longer description before resumeVal, joined by a resource whose default text
      // ends in '+'. getResume cuts at the first '+' to recover resumeVal.
      String exp =
          startDate
              + "--"
              + endDate
              + "  "
              + resumeSchool
              + collegeDepartment
              + eduNature + ResManager.loadKDString("学习，获", "AppointEditorHelper_12",
              SIHC_SOEBS_BUSINESS)
              + major
              + degree
              + ResManager.loadKDString(
              "学位+", "AppointEditorHelper_13", SIHC_SOEBS_BUSINESS)
              + resumeVal;
      // Each entry is tagged "1030", which is also the tag used for previous-work entries.
      Experience experience = new Experience(startDate, endDate, exp, "1030");

      eduList.add(experience);
    }

    // Entries are sorted by their yyyy.MM start text, giving the oldest admission first.
    eduList =
        eduList.stream()
            .sorted(Comparator.comparing(Experience::getStartDateTime))
            .collect(Collectors.toList());

    return eduList;
  }

  private static void getRewardRecord(Person person, Long personId) {
    List<Map<String, Object>> perRecordList = AppointExternalService.getPerRecord(personId);
    LOG.info("AppointEditorHelper getRewardRecord:{}", perRecordList);

    // Records are sorted by reward date. A record with no date sorts as if dated now, so it lands
    // after past records.
    List<Map<String, Object>> sortedMapList =
        perRecordList.stream()
            .sorted(
                Comparator.nullsLast(Comparator.comparing(item -> (Date) Optional.ofNullable(item.get("rewarddate")).orElseGet(Date::new))))
            .collect(Collectors.toList());
    LOG.info("AppointEditorHelper getRewardRecord sortedMapList:{}", sortedMapList);
    // With no records, the field gets a localized placeholder text instead of staying empty.
    if (CollectionUtils.isEmpty(sortedMapList)) {
      person.setJiangChengQingKuang(ResManager.loadKDString("无", "AppointEditorHelper_10", SIHC_SOEBS_BUSINESS));
      return;
    }

    StringBuilder buf = new StringBuilder();
    for (Map<String, Object> map : sortedMapList) {
      Date rewardDate = (Date) map.get("rewarddate");
      // The date is formatted with a trailing space and then reparsed below into a localized
      // year-month pattern. An absent date yields "", which getFormatTime returns unchanged.
      String rewardDateStr = rewardDate == null ? "" : HRDateTimeUtils.format(rewardDate, "yyyy-MM-dd ");
      String type = getValue(map, "type");
      String content = getValue(map, "content");
      String startDateTime = getFormatTime(rewardDateStr, "yyyy-MM-dd",
              ResManager.loadKDString("yyyy年MM月", "AppointEditorHelper_17", SIHC_SOEBS_BUSINESS));
      String unit = ResManager.loadKDString("被", "AppointEditorHelper_16", SIHC_SOEBS_BUSINESS) + getValue(map, "unit");

      String rewardStr;
      // When the date is missing, the line starts directly with the localized prefix and the unit.
      if (StringUtils.isBlank(startDateTime)) {
        rewardStr = unit + type + content;
      } else {
        rewardStr = (startDateTime + unit + type + content);
      }

      buf.append(rewardStr);
      buf.append(System.getProperty("line.separator"));
    }

    String rewardsPunishments = buf.toString();
    LOG.info("AppointEditorHelper getRewardRecord rewardsPunishments: {}", rewardsPunishments);
    person.setJiangChengQingKuang(rewardsPunishments);
  }

  private static void getAssessment(Person person, Long employeeId) {
    DynamicObject[] performanceArr = AppointExternalService.getPerformance(employeeId);
    LOG.info("AppointEditorHelper getAssessment:{}", performanceArr);
    // Only rows with rangetype "40" are kept. They are sorted newest check_startdate first, with
    // missing dates last, and cut to the two most recent.
    List<DynamicObject> limitList =
        Arrays.stream(performanceArr)
            .filter(item -> "40".equals(item.getString("rangetype")))
            .sorted(Comparator.comparing((DynamicObject o) -> o.getDate("check_startdate"), Comparator.nullsLast(Comparator.reverseOrder())))
            .limit(2L)
            .collect(Collectors.toList());
    StringBuilder buf = new StringBuilder();

    // Walking backwards prints the older of the two years first.
    for (int i = limitList.size() - 1; i >= 0; i--) {
      DynamicObject performance = limitList.get(i);

      Date checkStartDate = performance.getDate("check_startdate");
      String startDateTimeStr = checkStartDate == null ? "" : HRDateTimeUtils.format(checkStartDate, "yyyy");
      String score = performance.getString("score");
      // Trailing zeros are dropped in plain notation: "90.00" gives "90", "85.50" gives "85.5",
      // and "100.00" gives "100" rather than 1E+2.
      if (StringUtils.isNotBlank(score)) {
        BigDecimal value = new BigDecimal(score);
        final BigDecimal noZeros = value.stripTrailingZeros();
        score = noZeros.toPlainString();
      }
      String level = performance.getString("level");
      // The localized template fills in the year, score and level. A blank score is inserted as
      // is.
      String str = ResManager.loadKDString("{0}年度的绩效考核分数为{1}分，等级为{2}。", "AppointEditorHelper_11",
              SIHC_SOEBS_BUSINESS, new Object[]{startDateTimeStr, score, level});
      buf.append(str);
      buf.append(System.getProperty("line.separator"));
    }

    person.setNianDuKaoHeJieGuo(buf.toString());
  }

  /**
   * 家庭成员数据对象
   *
   * @param person 人员信息类
   * @param personId 基础，接口返回personId为参数
   */
  private static void getFamilyMember(Person person, Long personId) {
    List<Map<String, Object>> familyMemberList =
        AppointExternalService.getFamilyMember(personId);
    LOG.info("AppointEditorHelper getFamilyMember:{}", familyMemberList);
    // With no family records, the list is never set on person, and the exported element stays
    // empty.
    if (CollectionUtils.isEmpty(familyMemberList)) {
      return;
    }

    List<FamilyMember> appointFamilyList = new ArrayList<>(10);

    for (Map<String, Object> resultMap : familyMemberList) {
      FamilyMember familyMember = new FamilyMember();

      // 称谓
      String familyMemberShip = getValue(resultMap, "familymembship");
      familyMember.setChengWei(familyMemberShip);

      // 姓名
      String name = getValue(resultMap, "name");
      familyMember.setXingMing(name);

      // 工作单位及职务
      String workUnit = getValue(resultMap, "workunit");
      String job = getValue(resultMap, "job");
      // The work unit and job are concatenated with no separator. Absent parts contribute "".
      familyMember.setGongZuoDanWeiJiZhiWu(workUnit + job);

      // 政治面貌
      String politicalStatus = getValue(resultMap, "politicalstatus");
      familyMember.setZhengZhiMianMao(politicalStatus);

      // 出生时间
      Date birthdayDate = (Date) resultMap.get("birthday");
      String birthday = birthdayDate == null ? "" : HRDateTimeUtils.format(birthdayDate, "yyyyMM");
      familyMember.setChuShengRiQi(birthday);

      appointFamilyList.add(familyMember);
    }

    // The list is attached once, after all members are built, in the order the service returned
    // them.
    person.setJiaTingChengYuan(appointFamilyList);
  }

  /**
   * Flattens the employee's position rows into string maps with fixed keys. It returns null, not
   * an empty list, when there are none, and every caller checks for that.
   */
  private static List<Map<String, String>> getEmpPosOrgRelInfo(long employeeId) {

    List<Map<String, Object>> empPosList = AppointExternalService.getEmpPosOrgInfo(employeeId);
    LOG.info("AppointEditorHelper getEmpPosOrgRelInfo:{}", empPosList);
    if (CollectionUtils.isEmpty(empPosList)) {
      return null;
    }

    List<Map<String, String>> list = new ArrayList<>(empPosList.size());
    for (Map<String, Object> empMap : empPosList) {
      Map<String, String> map = new HashMap<>(16);

      map.put("startdate", getValue(empMap, "startdate"));
      map.put("enddate", getValue(empMap, "enddate"));
      map.put("company", getValue(empMap, "company"));
      map.put("apositiontype", getValue(empMap, "apositiontype"));
      map.put("postype.id", getValue(empMap, "postype.id"));
      map.put("position", getValue(empMap, "position"));
      map.put("job", getValue(empMap, "job"));
      map.put("adminorg", getValue(empMap, "adminorg"));
      map.put("stdposition", getValue(empMap, "stdposition"));
      // The id is read with String.valueOf, so a missing id becomes the text "null", not "".
      map.put("id", String.valueOf(empMap.get("id")));

      list.add(map);
    }

    return list;
  }

  /**
   * Same flattening for appointment and removal rows; it also returns null when empty.
   */
  private static List<Map<String, String>> getAppointRemoveInfo(long employeeId) {
    List<Map<String, Object>> appointRemoveList =
        AppointExternalService.getAppointRemoveRelDyn(employeeId);
    LOG.info("AppointEditorHelper getAppointRemoveInfo:{}", appointRemoveList);
    if (CollectionUtils.isEmpty(appointRemoveList)) {
      return null;
    }

    List<Map<String, String>> list = new ArrayList<>(appointRemoveList.size());
    for (Map<String, Object> empMap : appointRemoveList) {
      Map<String, String> map = new HashMap<>(16);

      map.put("startdate", getValue(empMap, "startdate"));
      map.put("enddate", getValue(empMap, "enddate"));
      map.put("company", getValue(empMap, "company"));
      map.put("apositiontype", getValue(empMap, "apositiontype"));
      map.put("postype.id", getValue(empMap, "postype.id"));
      map.put("position", getValue(empMap, "position"));
      map.put("job", getValue(empMap, "job"));
      map.put("adminorg", getValue(empMap, "adminorg"));
      map.put("stdposition", getValue(empMap, "stdposition"));
      // This map carries empposrel_id, not id, because these rows are linked to position relations
      // by that key.
      map.put("empposrel_id", getValue(empMap, "empposrel_id"));

      list.add(map);
    }

    return list;
  }

  /**
   * Copies the raw start and end values and reads the unit name and the localized position text.
   * It returns null for a null or empty array.
   */
  private static List<Map<String, Object>> getPreWorkExp(long personId) {
    DynamicObject[] proWork = AppointExternalService.listPreWorkExp(personId);
    LOG.info("AppointEditorHelper getPreWorkExp:{}", proWork);

    if (Objects.isNull(proWork) || proWork.length == 0) {
      return null;
    }

    List<Map<String, Object>> list = new ArrayList<>(proWork.length);
    for (DynamicObject work : proWork) {
      Map<String, Object> map = new HashMap<>(16);

      map.put("startdate", work.get("startdate"));
      map.put("enddate", work.get("enddate"));
      map.put("company", work.getString("unitname"));
      map.put("position", work.getLocaleString("position").getLocaleValue());

      list.add(map);
    }

    return list;
  }

  /**
   * Reformats a date string from one pattern to another. A blank input, or a value that fails to
   * parse or format, yields "", and failures are logged.
   */
  private static String getFormatTime(String timeStr, String originPattern, String curPattern) {
    if (StringUtils.isBlank(timeStr)) {
      return "";
    }

    String format;
    try {
      Date date = HRDateTimeUtils.parseDate(timeStr, originPattern);
      format = HRDateTimeUtils.format(date, curPattern);
    } catch (Exception ex) {
      format = "";
      LOG.error("getFormatTime error:", ex);
    }

    return format;
  }

  /**
   * 获取指定某一参数值
   *
   * @param obj 数据来源，可以是Map, DynamicObject
   * @param valName 想要获取的参数值，参数名称
   * @return String value
   */
  private static String getValue(Object obj, String valName) {
    // Reads a value from a Map or a DynamicObject by name and returns its toString. A null source,
    // a missing or null value, and any other source type all give "", never null.
    if (obj == null) {
      return "";
    }

    if (obj instanceof Map) {
      Map map = (Map) obj;

      return map.get(valName) == null ? "" : map.get(valName).toString();
    } else if (obj instanceof DynamicObject) {
      DynamicObject dynamicObject = (DynamicObject) obj;

      return dynamicObject.get(valName) == null ? "" : dynamicObject.get(valName).toString();
    }

    return "";
  }

  /**
   * check str's length, truncate it to maxLength when it is longer
   *
   * @param str check str
   * @param cnName field name for the log
   * @param maxLength max length allowed
   */
  private static String checkLength(String str, String cnName, int maxLength) {
    // A null string is returned as null. Only strings longer than maxLength are cut to their first
    // maxLength characters.
    if (str == null) {
      return str;
    }

    // Example: maxLength 324 and a 400-character text keep characters 0 to 323.
    if (str.length() > maxLength) {
      LOG.error("The field {0} shall not exceed {1} words.", cnName, maxLength);

      return str.substring(0, maxLength);
    }

    return str;
  }

  /**
   * Downloads an image and returns its Base64 text. If the download fails, data stays null,
   * encoding throws, the catch below logs it, and "" is returned.
   */
  public static String getImgBase64Str(String headSculpture) {
    LOG.info("AppointEditorHelper getImgBase64Str headInfo:{}", headSculpture);

    String imgUrl;
    // Values already starting with "http" are used as is. Anything else is resolved to a full URL
    // through HRImageUrlUtil.
    if (headSculpture.startsWith("http")) {
      imgUrl = headSculpture;
    } else {
      imgUrl = HRImageUrlUtil.getImageFullUrl(headSculpture);
    }
    LOG.info("AppointEditorHelper getImgBase64Str info:{}", imgUrl);

    InputStream inputStream = null;
    byte[] data = null;
    try {
      URL url = new URL(imgUrl);
      URLConnection connection = url.openConnection();
      inputStream = connection.getInputStream();
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      int ch;
      // The stream is read byte by byte into memory until read() returns -1.
      while ((ch = inputStream.read()) != -1) {
        outputStream.write(ch);
      }
      data = outputStream.toByteArray();
      inputStream.close();
    } catch (IOException e) {
      LOG.error("AppointEditorHelper getImgBase64Str error:{}", e.getMessage());
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          LOG.error("AppointEditorHelper inputStream.close() error:{}", e.getMessage());
        }
      }
    }
    String rlt = "";
    try {
      // Base64 output is ASCII, so decoding it as UTF-8 gives the same characters.
      rlt = new String(Base64.getEncoder().encode(data), "UTF-8");
    } catch (Exception e) {
      LOG.error("AppointEditorHelper getImgBase64Str UnsupportedEncodingException:{}", e.getMessage());
    }

    LOG.info("AppointEditorHelper getImgBase64Str:{}", rlt);
    return rlt;
  }

  /**
   * Collects the three raw sources the resume extension receives, under the keys "emp", "edu" and
   * "pre". They are fetched again here, separately from the earlier conversion calls.
   */
  private static Map<String, Object> generateInfo(long personId, long employeeId) {
    Map<String, Object> info = new HashMap<>(16);

    List<Map<String, Object>> empPosList = AppointExternalService.getEmpPosOrgInfo(employeeId);
    List<Map<String, Object>> eduInfoList = AppointExternalService.getEducationalInfo(personId);
    DynamicObject[] proWork = AppointExternalService.listPreWorkExp(personId);

    info.put("emp", empPosList);
    info.put("edu", eduInfoList);
    info.put("pre", proWork);

    return info;
  }


  /**
   * Builds company to organization to position-names for the person's current positions. The
   * result feeds castNameMap2String in getAppointDismiss.
   */
  public static Map<String,Map<String,String>> getCurPosition(long personId) {
    Map<String,Map<String,String>> nameMap = Maps.newHashMapWithExpectedSize(16);

    List<Map<String, String>> list = getEmpPosOrgRelInfoByPid(personId);
    // The list is null when the person has no position rows, and the map is then returned empty.
    if (!Objects.isNull(list)) {
      // Sorting by startdate text means that positions in the same organization are joined
      // oldest-first.
      List<Map<String, String>> sortedList =
              list.stream()
                      .sorted(Comparator.comparing((Map<String, String> a) -> a.get("startdate")))
                      .collect(Collectors.toList());

      for (Map<String, String> map : sortedList) {
        String postYpe = map.get("postype.id");
        String startDate = map.get("startdate");
        String company = map.get("company");
        String adminOrg = map.get("adminorg");
        String endDate = map.get("enddate");
        Date endTime = null;
        try {
          // When endDate does not parse with this pattern, an empty value included, endTime stays
          // null and the check below skips the row.
          endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").parse(endDate);
        } catch (ParseException ex) {
          LOG.error("AppointEditorHelper.getCurPosition", ex);
        }
        Date nowDate = new Date();

        // A row counts only with postype "1010" and an end time later than now.
        if ("1010".equals(postYpe) && Objects.nonNull(endTime) && endTime.getTime() > nowDate.getTime()) {
          String positionType = map.get("apositiontype");
          String curPosition;
          if (PositionTypeEnum.POSITION.getNumber().equals(positionType)) {
            curPosition = map.get("position");
          } else if (PositionTypeEnum.JOB.getNumber().equals(positionType)) {
            curPosition = map.get("job");
          } else if (PositionTypeEnum.STANDER_POSITION.getNumber().equals(positionType)) {
            curPosition = map.get("stdposition");
          } else {
            curPosition = "";
          }
          putNameMap(nameMap, company, adminOrg, curPosition);
        }
      }
    }
    return nameMap;
  }

  /**
   * kv合并存入
   */
  public static void putNameMap(Map<String,Map<String,String>> nameMap,String company,String org,String position) {

    // Groups positions by company, then organization. A new company gets a fresh inner map, which
    // is stored back below.
    Map<String, String> orgMap = nameMap.get(company);

    if (orgMap == null) {
      orgMap =  Maps.newHashMapWithExpectedSize(16);
    }

    String pos = orgMap.get(org);
    if (HRStringUtils.isEmpty(pos)) {
      orgMap.put(org,position);
    } else {
      // A second position in the same organization is appended with "、". For example, P1 then P2
      // under company C and org O gives {C: {O: "P1、P2"}}.
      orgMap.put(org,pos+"、"+ position);
    }
    // The inner map is put back on every call, which is what stores a newly created one.
    nameMap.put(company,orgMap);
  }

  /**
   * 拟制文字转换
   */
  private static String castNameMap2String(Map<String,Map<String,String>> nameMap) {
    // Joins each company name directly with its organization and position pairs. Pairs are joined
    // by "、" and company groups by "，". HashMap iteration means the order of companies and
    // organizations is not fixed.
    StringBuilder stringBuilder = new StringBuilder();
    nameMap.forEach((company,adminOrgMap) -> {
      if(HRStringUtils.isNotEmpty(company)){
        stringBuilder.append(company);
      }


      StringBuilder positionSB = new StringBuilder();
      if(adminOrgMap != null){
        adminOrgMap.forEach((adminorg,position) -> {
          // Organizations with an empty position contribute nothing, not even a separator.
          if(HRStringUtils.isNotEmpty(position)){
            if(HRStringUtils.isNotEmpty(adminorg)){
              positionSB.append(adminorg);
            }
            if(HRStringUtils.isNotEmpty(position)){
              positionSB.append(position);
            }
            positionSB.append("、");
          }
        });
      }
      // The trailing "、" is cut from the pairs. Example: {C: {O1: "P1", O2: "P2"}} gives
      // "CO1P1、O2P2" followed by "，".
      stringBuilder.append(HRStringUtils.substringBeforeLast(positionSB.toString(),"、")).append("，");
    });
    // The final "，" after the last company group is removed.
    return HRStringUtils.substringBeforeLast(stringBuilder.toString(),"，");
  }

  /**
   * Same flattening as getEmpPosOrgRelInfo, but keyed by person id and without the id key. Returns
   * null when there are no rows.
   */
  private static List<Map<String, String>> getEmpPosOrgRelInfoByPid(long personId) {
    List<Map<String, Object>> empPosList = AppointExternalService.listEmpPosOrgRel(personId);
    if (kd.bos.orm.util.CollectionUtils.isEmpty(empPosList)) {
      return null;
    }

    List<Map<String, String>> list = new ArrayList<>(empPosList.size());
    for (Map<String, Object> empMap : empPosList) {
      Map<String, String> map = new HashMap<>(16);

      map.put("startdate", getValue(empMap, "startdate"));
      map.put("enddate", getValue(empMap, "enddate"));
      map.put("company", getValue(empMap, "company"));
      map.put("apositiontype", getValue(empMap, "apositiontype"));
      // The source key is "postype_id", but it is stored as "postype.id", so getCurPosition reads
      // the same key as the other converted maps.
      map.put("postype.id", getValue(empMap, "postype_id"));
      map.put("position", getValue(empMap, "position"));
      map.put("job", getValue(empMap, "job"));
      map.put("adminorg", getValue(empMap, "adminorg"));
      map.put("stdposition", getValue(empMap, "stdposition"));

      list.add(map);
    }

    return list;
  }

}
