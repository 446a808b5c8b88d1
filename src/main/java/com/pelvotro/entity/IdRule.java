/*
 * Maps one row of table id_rule: a rule keyed by its name, with a description, an id type, a
 * sequence type and the expression that builds the id.
 */
package com.pelvotro.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@TableName("id_rule")
public class IdRule {

    @TableId("id_name")
    private String idName;

    @TableField("id_desc")
    private String idDesc;

    /**
     * IdService checks this field, not seqType, for its daily and monthly labels.
     */
    @TableField("id_type")
    private String idType;

    @TableField("seq_type")
    private String seqType;

    @TableField("id_express")
    private String idExpress;

}
