package com.brameria.mmtestdrive.personinfomation.parser;

import com.brameria.mmtestdrive.framework.parser.SubBaseParser;

/**
 * 新增车辆信息解析类：只有 errCode 和 msg
 */
public class AddCarInfoParser extends SubBaseParser {
}
