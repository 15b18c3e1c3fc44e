package kd.scm.mal.webapi.dto;

/**
 * 首页配置，IMainPageConfigService 的返回类型；实现类以其子类收窄返回类型并持有各区块。
 */
public class MainPageConfigDto {
}
