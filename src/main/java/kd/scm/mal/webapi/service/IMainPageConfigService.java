/*
 * Contract for services that return the whole mall home-page configuration as one DTO.
 */
package kd.scm.mal.webapi.service;

import kd.scm.mal.webapi.dto.MainPageConfigDto;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 用于查询首页配置，这一步将页面需要的数据全部查询出来，拼装成原始json数据，便于页面显示
 */
@SdkDeprecated
public interface IMainPageConfigService {

    MainPageConfigDto getMainPageConfig();

}
