package com.brivitro.intl.common.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.ResolvedType;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.brivitro.intl.common.enums.ErrorCodeEnum;
import com.brivitro.intl.common.exception.BusinessException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jackson 的对象映射，方法名最重要，从什么对象映射到什么对象，例如： toObject a -> b json -> object json -> object as b
 * json -> object as List<b> json -> object as b[] write a -> any
 */
public class JsonUtil {

  private static final Logger log = LoggerFactory.getLogger(JsonUtil.class);
  private static final ObjectMapper OBJECT_MAPPER;

  static {
    OBJECT_MAPPER = new ObjectMapper();
    OBJECT_MAPPER.setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.FAIL_ON_NULL_CREATOR_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, true)
            .configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true)
            .configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
            .setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
            .registerModules(new JavaTimeModule(), new Jdk8Module());
  }

  /**
   * 根据 JavaType 或 Reflect 构造 JavaType
   *
   * @param type 值类型
   * @param <T>  值类型
   * @return JavaType
   */
  private static <T> JavaType getConstruct(T type) {
    try {
      JavaType constructType;
      if (type instanceof Class) {
        constructType = OBJECT_MAPPER.getTypeFactory().constructType((Class<?>) type);
      } else if (type instanceof TypeReference<?>) {
        constructType = OBJECT_MAPPER.getTypeFactory().constructType((TypeReference<?>) type);
      } else if (type instanceof ResolvedType) {
        constructType = (JavaType) type;
      } else if (type instanceof JavaType) {
        constructType = (JavaType) type;
      } else {
        throw new IllegalStateException("Unexpected value: " + type.getClass());
      }
      return constructType;
    } catch (Exception e) {
      log.warn("get.json.parser.fail : {}", e.getMessage());
      throw new BusinessException(ErrorCodeEnum.ERROR_CODE_A0402);

    }
  }

  /**
   * 根据 String || JsonParser || Byte[] || byte[] || URL || File || Reader || InputStream ||
   * DataInput 获取 JsonParser
   *
   * @param source parser 资源，String || JsonParser || Byte[] || byte[] || URL || File || Reader ||
   *               InputStream || DataInput
   * @param <T>    parser 资源类型
   * @return JsonParser
   */
  private static <T> JsonParser getParser(T source) {
    try {
      JsonParser parser;
      if (source instanceof String) {
        parser = OBJECT_MAPPER.getFactory().createParser((String) source);
      } else if (source instanceof JsonParser) {
        parser = (JsonParser) source;
      } else if (source instanceof Byte[]) {
        // unbox Byte[] into byte[]
        Byte[] boxed = (Byte[]) source;
        byte[] bytes = new byte[boxed.length];
        for (int i = 0; i < boxed.length; i++) {
          bytes[i] = boxed[i];
        }
        parser = OBJECT_MAPPER.getFactory().createParser(bytes);
      } else if (source instanceof byte[]) {
        parser = OBJECT_MAPPER.getFactory().createParser((byte[]) source);
      } else if (source instanceof URL) {
        parser = OBJECT_MAPPER.getFactory().createParser((URL) source);
      } else if (source instanceof File) {
        parser = OBJECT_MAPPER.getFactory().createParser((File) source);
      } else if (source instanceof Reader) {
        parser = OBJECT_MAPPER.getFactory().createParser((Reader) source);
      } else if (source instanceof InputStream) {
        parser = OBJECT_MAPPER.getFactory().createParser((InputStream) source);
      } else if (source instanceof DataInput) {
        parser = OBJECT_MAPPER.getFactory().createParser((DataInput) source);
      } else {
        throw new IllegalStateException("Unexpected value: " + source.getClass());
      }
      return parser;
    } catch (IOException e) {
      log.warn("get.json.parser.fail : {}", e.getMessage());
      throw new BusinessException(ErrorCodeEnum.ERROR_CODE_A0402);
    }
  }

  /**
   * 根据 JsonGenerator || File || OutputStream || DataOutput || Writer 获取 JsonGenerator
   *
   * @param target generator 资源;支持 JsonGenerator || File || OutputStream || DataOutput || Writer 类型的资源
   * @param <T>    generator 资源类型
   * @return JsonGenerator
   */
  private static <T> JsonGenerator getWriter(T target) {
    try {
      JsonGenerator writer;
      if (target instanceof JsonGenerator) {
        writer = (JsonGenerator) target;
      } else if (target instanceof File) {
        writer = OBJECT_MAPPER.getFactory().createGenerator((File) target, JsonEncoding.UTF8);
      } else if (target instanceof OutputStream) {
        writer = OBJECT_MAPPER.getFactory().createGenerator((OutputStream) target);
      } else if (target instanceof DataOutput) {
        writer = OBJECT_MAPPER.getFactory().createGenerator((DataOutput) target);
      } else if (target instanceof Writer) {
        writer = OBJECT_MAPPER.getFactory().createGenerator((Writer) target);
      } else {
        throw new IllegalStateException("Unexpected value: " + target.getClass());
      }
      return writer;
    } catch (Exception e) {
      log.warn("get.json.parser.fail : {}", e.getMessage());
      throw new BusinessException(ErrorCodeEnum.ERROR_CODE_A0402);
    }
  }

  /**
   * 将值对象转换成 json 字符串
   *
   * @param value 值对象
   * @param <T>   值类型
   * @return json 字符串
   */
  public static <T> String toJson(T value) {
    try {
      return OBJECT_MAPPER.writeValueAsString(value);
    } catch (JsonProcessingException e) {
      log.warn("jackson.convert.object.to.json.failure : {}", e.getMessage());
      return "";
    }
  }

  /**
   * 将值（数据源）转换成对象（即反序列化为对象），数据源 T : String || JsonParser || Byte[] || byte[] || URL ||
   * File || Reader || InputStream || DataInput 对象 type : JavaType || Reflect
   *
   * @param source 数据源
   * @param type   对象
   * @param <S>    数据源类型
   * @param <D>    对象类型
   * @param <T>    具体返回类型
   * @return 具体返回对象
   */
  public static <S, D, T> T toObject(S source, D type) {
    try {
      JsonParser parser = getParser(source);
      try {
        return (T) OBJECT_MAPPER.readValue(parser, getConstruct(type));
      } finally {
        if (source instanceof File || source instanceof URL) {
          parser.close();
        }
      }
    } catch (Exception e) {
      log.warn("jackson.convert.json.to.object.failure : {}", e.getMessage());
      return null;
    }
  }

  /**
   * 向 File || OutputStream || DataOutput || Writer 写入对象
   *
   * @param target File || OutputStream || DataOutput || Writer
   * @param value  对象
   * @param <O>    目标类型
   * @param <T>    对象类型
   */
  public static <O, T> void write(O target, T value) {
    try {
      JsonGenerator generator = getWriter(target);
      try {
        OBJECT_MAPPER.writeValue(generator, value);
      } finally {
        if (target instanceof File) {
          generator.close();
        }
      }
    } catch (IOException e) {
      log.warn("jackson.write.value.failure : {}", e.getMessage());
    }
  }

  /**
   * 返回 OBJECT_MAPPER 的复制对象
   * @return ObjectMapper instance
   */
  public static ObjectMapper getInstance() {
    return OBJECT_MAPPER.copy();
  }


  public static void main(String[] args) {


  }

}
