package com.stripe.proto.net.rpc.base;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.stripe.proto.model.common.CommonModel;
import com.stripe.proto.model.common.CommonModel.VersionInfoPb;
import com.stripe.proto.model.common.CommonModel.VersionInfoPbOrBuilder;
import com.stripe.proto.model.common.DeviceModel;
import com.stripe.proto.model.common.DeviceModel.DeviceInfo;
import com.stripe.proto.model.common.DeviceModel.DeviceInfoOrBuilder;
import com.stripe.proto.model.trace.TraceModel;
import com.stripe.proto.model.trace.TraceModel.RequestInfoPb;
import com.stripe.proto.model.trace.TraceModel.RequestInfoPbOrBuilder;
import com.stripe.proto.net.rpc.base.ApplicationErrorCode.ApplicationEC;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class Rpc {
   private static Descriptors.FileDescriptor descriptor;
   private static final Descriptors.Descriptor internal_static_com_stripe_proto_net_rpc_proto_RpcRequest_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_stripe_proto_net_rpc_proto_RpcRequest_fieldAccessorTable;
   private static final Descriptors.Descriptor internal_static_com_stripe_proto_net_rpc_proto_RpcResponse_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_stripe_proto_net_rpc_proto_RpcResponse_fieldAccessorTable;

   private Rpc() {
   }

   public static void registerAllExtensions(ExtensionRegistry registry) {
      registerAllExtensions((ExtensionRegistryLite) registry);
   }

   public static Descriptors.FileDescriptor getDescriptor() {
      return descriptor;
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }

   static {
      String[] descriptorData = new String[]{"\n1src/main/proto/com/stripe/proto/net/rpc/rpc.proto\u0012\u001ecom.stripe.proto.net.rpc.proto\u001a?src/main/proto/com/stripe/proto/model/common/common_model.proto\u001a=src/main/proto/com/stripe/proto/model/trace/trace_model.proto\u001a?src/main/proto/com/stripe/proto/net/rpc/application_error.proto\u001aQsrc/main/proto/com/stripe/terminal/terminal/pub/message/common/device_model.proto\"\u0089\u0004\n\nRpcRequest\u0012\u000e\n\u0002id\u0018\u0001 \u0001(\u0003R\u0002id\u0012\u0018\n\u0007service\u0018\u0002 \u0001(\tR\u0007service\u0012\u0016\n\u0006method\u0018\u0003 \u0001(\tR\u0006method\u0012\u0018\n\u0007content\u0018\u0004 \u0001(\fR\u0007content\u0012\u001a\n\bdeadline\u0018\u0005 \u0001(\u0003R\bdeadline\u0012*\n\u000fparent_trace_id\u0018\u0006 \u0001(\tB\u0002\u0018\u0001R\rparentTraceId\u0012(\n\u0010local_ip_address\u0018\u0007 \u0001(\tR\u000elocalIpAddress\u0012#\n\rsession_token\u0018\t \u0001(\tR\fsessionToken\u0012N\n\frequest_info\u0018\n \u0001(\u000b2+.com.stripe.proto.model.trace.RequestInfoPbR\u000brequestInfo\u0012O\n\fversion_info\u0018\f \u0001(\u000b2,.com.stripe.proto.model.common.VersionInfoPbR\u000bversionInfo\u0012J\n\u000bdevice_info\u0018\r \u0001(\u000b2).com.stripe.proto.model.common.DeviceInfoR\ndeviceInfo\u0012\u001b\n\tparent_id\u0018\u000e \u0001(\u0003R\bparentId\"\u00fe\u0001\n\u000bRpcResponse\u0012\u001d\n\nrequest_id\u0018\u0001 \u0001(\u0003R\trequestId\u0012K\n\u000erpc_error_code\u0018\u0002 \u0001(\u000e2%.com.stripe.proto.net.rpc.proto.RpcECR\frpcErrorCode\u0012S\n\u000eapp_error_code\u0018\u0003 \u0001(\u000e2-.com.stripe.proto.net.rpc.proto.ApplicationECR\fappErrorCode\u0012\u0014\n\u0005error\u0018\u0004 \u0001(\tR\u0005error\u0012\u0018\n\u0007content\u0018\u0005 \u0001(\fR\u0007content*\u00cc\u0001\n\u0005RpcEC\u0012\u0012\n\u000eRPC_EC_INVALID\u0010\u0000\u0012\n\n\u0006RPC_OK\u0010\u0001\u0012\r\n\tRPC_ERROR\u0010\u0002\u0012\u0017\n\u0013NETWORK_UNAVAILABLE\u0010\u0003\u0012\u0017\n\u0013SERVER_UNRESOLVABLE\u0010\u0004\u0012\u0016\n\u0012SERVER_UNREACHABLE\u0010\u0005\u0012\u000f\n\u000bBAD_REQUEST\u0010\u0006\u0012\u0010\n\fBAD_RESPONSE\u0010\u0007\u0012\u000b\n\u0007TIMEOUT\u0010\b\u0012\t\n\u0005RETRY\u0010\t\u0012\u000f\n\u000bSERVER_BUSY\u0010\nB'\n\u001dcom.stripe.proto.net.rpc.baseB\u0003Rpc\u0088\u0001\u0000b\u0006proto3"};
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{CommonModel.getDescriptor(), TraceModel.getDescriptor(), ApplicationErrorCode.getDescriptor(), DeviceModel.getDescriptor()});
      internal_static_com_stripe_proto_net_rpc_proto_RpcRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
      internal_static_com_stripe_proto_net_rpc_proto_RpcRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_stripe_proto_net_rpc_proto_RpcRequest_descriptor, new String[]{"Id", "Service", "Method", "Content", "Deadline", "ParentTraceId", "LocalIpAddress", "SessionToken", "RequestInfo", "VersionInfo", "DeviceInfo", "ParentId"});
      internal_static_com_stripe_proto_net_rpc_proto_RpcResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
      internal_static_com_stripe_proto_net_rpc_proto_RpcResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_stripe_proto_net_rpc_proto_RpcResponse_descriptor, new String[]{"RequestId", "RpcErrorCode", "AppErrorCode", "Error", "Content"});
      CommonModel.getDescriptor();
      TraceModel.getDescriptor();
      ApplicationErrorCode.getDescriptor();
      DeviceModel.getDescriptor();
   }

   public static enum RpcEC implements ProtocolMessageEnum {
      RPC_EC_INVALID(0),
      RPC_OK(1),
      RPC_ERROR(2),
      NETWORK_UNAVAILABLE(3),
      SERVER_UNRESOLVABLE(4),
      SERVER_UNREACHABLE(5),
      BAD_REQUEST(6),
      BAD_RESPONSE(7),
      TIMEOUT(8),
      RETRY(9),
      SERVER_BUSY(10),
      UNRECOGNIZED(-1);

      public static final int BAD_RESPONSE_VALUE = 7;
      public static final int BAD_REQUEST_VALUE = 6;
      public static final int RPC_ERROR_VALUE = 2;
      public static final int RETRY_VALUE = 9;
      public static final int SERVER_UNREACHABLE_VALUE = 5;
      public static final int NETWORK_UNAVAILABLE_VALUE = 3;
      public static final int SERVER_BUSY_VALUE = 10;
      public static final int RPC_EC_INVALID_VALUE = 0;
      public static final int RPC_OK_VALUE = 1;
      public static final int TIMEOUT_VALUE = 8;
      public static final int SERVER_UNRESOLVABLE_VALUE = 4;
      private final int value;
      private static final Internal.EnumLiteMap<RpcEC> internalValueMap = new Internal.EnumLiteMap<RpcEC>() {
         public RpcEC findValueByNumber(int number) {
            return Rpc.RpcEC.forNumber(number);
         }
      };
      private static final RpcEC[] VALUES = values();

      public final int getNumber() {
         if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
         } else {
            return this.value;
         }
      }

      @Deprecated
      public static RpcEC valueOf(int value) {
         return forNumber(value);
      }

      public static RpcEC forNumber(int value) {
         switch(value) {
            case 0:
               return RPC_EC_INVALID;
            case 1:
               return RPC_OK;
            case 2:
               return RPC_ERROR;
            case 3:
               return NETWORK_UNAVAILABLE;
            case 4:
               return SERVER_UNRESOLVABLE;
            case 5:
               return SERVER_UNREACHABLE;
            case 6:
               return BAD_REQUEST;
            case 7:
               return BAD_RESPONSE;
            case 8:
               return TIMEOUT;
            case 9:
               return RETRY;
            case 10:
               return SERVER_BUSY;
            default:
               return null;
         }
      }

      public static Internal.EnumLiteMap<RpcEC> internalGetValueMap() {
         return internalValueMap;
      }

      public final Descriptors.EnumValueDescriptor getValueDescriptor() {
         return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(this.ordinal());
      }

      public final Descriptors.EnumDescriptor getDescriptorForType() {
         return getDescriptor();
      }

      public static final Descriptors.EnumDescriptor getDescriptor() {
         return (Descriptors.EnumDescriptor) Rpc.getDescriptor().getEnumTypes().get(0);
      }

      public static RpcEC valueOf(Descriptors.EnumValueDescriptor desc) {
         if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
         } else {
            return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
         }
      }

      private RpcEC(int value) {
         this.value = value;
      }
   }

   public static final class RpcResponse extends GeneratedMessageV3 implements Rpc.RpcResponseOrBuilder {
      private static final long serialVersionUID = 0L;
      public static final int REQUEST_ID_FIELD_NUMBER = 1;
      private long requestId_;
      public static final int RPC_ERROR_CODE_FIELD_NUMBER = 2;
      private int rpcErrorCode_;
      public static final int APP_ERROR_CODE_FIELD_NUMBER = 3;
      private int appErrorCode_;
      public static final int ERROR_FIELD_NUMBER = 4;
      private volatile Object error_;
      public static final int CONTENT_FIELD_NUMBER = 5;
      private ByteString content_;
      private byte memoizedIsInitialized;
      private static final Rpc.RpcResponse DEFAULT_INSTANCE = new Rpc.RpcResponse();
      private static final Parser<Rpc.RpcResponse> PARSER = new AbstractParser<Rpc.RpcResponse>() {
         public Rpc.RpcResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Rpc.RpcResponse(input, extensionRegistry);
         }
      };

      private RpcResponse(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private RpcResponse() {
         this.memoizedIsInitialized = -1;
         this.rpcErrorCode_ = 0;
         this.appErrorCode_ = 0;
         this.error_ = "";
         this.content_ = ByteString.EMPTY;
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new Rpc.RpcResponse();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      private RpcResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         Objects.requireNonNull(extensionRegistry);
         boolean done = false;
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

         try {
            while(!done) {
               int tag = input.readTag();
               switch(tag) {
                  case 0:
                     done = true;
                     break;
                  case 8:
                     this.requestId_ = input.readInt64();
                     break;
                  case 16:
                     this.rpcErrorCode_ = input.readEnum();
                     break;
                  case 24:
                     this.appErrorCode_ = input.readEnum();
                     break;
                  case 34:
                     this.error_ = input.readStringRequireUtf8();
                     break;
                  case 42:
                     this.content_ = input.readBytes();
                     break;
                  default:
                     if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                     }
               }
            }
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
         }

      }

      public static final Descriptors.Descriptor getDescriptor() {
         return Rpc.internal_static_com_stripe_proto_net_rpc_proto_RpcResponse_descriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return Rpc.internal_static_com_stripe_proto_net_rpc_proto_RpcResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(Rpc.RpcResponse.class, Rpc.RpcResponse.Builder.class);
      }

      public long getRequestId() {
         return this.requestId_;
      }

      public int getRpcErrorCodeValue() {
         return this.rpcErrorCode_;
      }

      public RpcEC getRpcErrorCode() {
         Rpc.RpcEC result = Rpc.RpcEC.valueOf(this.rpcErrorCode_);
         return result == null ? Rpc.RpcEC.UNRECOGNIZED : result;
      }

      public int getAppErrorCodeValue() {
         return this.appErrorCode_;
      }

      public ApplicationEC getAppErrorCode() {
         ApplicationErrorCode.ApplicationEC result = ApplicationErrorCode.ApplicationEC.valueOf(this.appErrorCode_);
         return result == null ? ApplicationErrorCode.ApplicationEC.UNRECOGNIZED : result;
      }

      public String getError() {
         Object ref = this.error_;
         if (ref instanceof String) {
            return (String) ref;
         } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.error_ = s;
            return s;
         }
      }

      public ByteString getErrorBytes() {
         Object ref = this.error_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.error_ = b;
            return b;
         } else {
            return (ByteString) ref;
         }
      }

      public ByteString getContent() {
         return this.content_;
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         if (this.requestId_ != 0L) {
            output.writeInt64(1, this.requestId_);
         }

         if (this.rpcErrorCode_ != Rpc.RpcEC.RPC_EC_INVALID.getNumber()) {
            output.writeEnum(2, this.rpcErrorCode_);
         }

         if (this.appErrorCode_ != ApplicationErrorCode.ApplicationEC.APPLICATION_EC_INVALID.getNumber()) {
            output.writeEnum(3, this.appErrorCode_);
         }

         if (!this.getErrorBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 4, this.error_);
         }

         if (!this.content_.isEmpty()) {
            output.writeBytes(5, this.content_);
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (this.requestId_ != 0L) {
               size += CodedOutputStream.computeInt64Size(1, this.requestId_);
            }

            if (this.rpcErrorCode_ != Rpc.RpcEC.RPC_EC_INVALID.getNumber()) {
               size += CodedOutputStream.computeEnumSize(2, this.rpcErrorCode_);
            }

            if (this.appErrorCode_ != ApplicationErrorCode.ApplicationEC.APPLICATION_EC_INVALID.getNumber()) {
               size += CodedOutputStream.computeEnumSize(3, this.appErrorCode_);
            }

            if (!this.getErrorBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(4, this.error_);
            }

            if (!this.content_.isEmpty()) {
               size += CodedOutputStream.computeBytesSize(5, this.content_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof Rpc.RpcResponse)) {
            return super.equals(obj);
         } else {
            Rpc.RpcResponse other = (Rpc.RpcResponse) obj;
            if (this.getRequestId() != other.getRequestId()) {
               return false;
            } else if (this.rpcErrorCode_ != other.rpcErrorCode_) {
               return false;
            } else if (this.appErrorCode_ != other.appErrorCode_) {
               return false;
            } else if (!this.getError().equals(other.getError())) {
               return false;
            } else if (!this.getContent().equals(other.getContent())) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + Internal.hashLong(this.getRequestId());
            hash = 37 * hash + 2;
            hash = 53 * hash + this.rpcErrorCode_;
            hash = 37 * hash + 3;
            hash = 53 * hash + this.appErrorCode_;
            hash = 37 * hash + 4;
            hash = 53 * hash + this.getError().hashCode();
            hash = 37 * hash + 5;
            hash = 53 * hash + this.getContent().hashCode();
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static Rpc.RpcResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (Rpc.RpcResponse) PARSER.parseFrom(data);
      }

      public static Rpc.RpcResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (Rpc.RpcResponse) PARSER.parseFrom(data, extensionRegistry);
      }

      public static Rpc.RpcResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (Rpc.RpcResponse) PARSER.parseFrom(data);
      }

      public static Rpc.RpcResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (Rpc.RpcResponse) PARSER.parseFrom(data, extensionRegistry);
      }

      public static Rpc.RpcResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (Rpc.RpcResponse) PARSER.parseFrom(data);
      }

      public static Rpc.RpcResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (Rpc.RpcResponse) PARSER.parseFrom(data, extensionRegistry);
      }

      public static Rpc.RpcResponse parseFrom(InputStream input) throws IOException {
         return (Rpc.RpcResponse) GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static Rpc.RpcResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (Rpc.RpcResponse) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static Rpc.RpcResponse parseDelimitedFrom(InputStream input) throws IOException {
         return (Rpc.RpcResponse) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static Rpc.RpcResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (Rpc.RpcResponse) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static Rpc.RpcResponse parseFrom(CodedInputStream input) throws IOException {
         return (Rpc.RpcResponse) GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static Rpc.RpcResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (Rpc.RpcResponse) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public Builder newBuilderForType() {
         return newBuilder();
      }

      public static Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static Builder newBuilder(Rpc.RpcResponse prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
      }

      protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         Builder builder = new Builder(parent);
         return builder;
      }

      public static Rpc.RpcResponse getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<Rpc.RpcResponse> parser() {
         return PARSER;
      }

      public Parser<Rpc.RpcResponse> getParserForType() {
         return PARSER;
      }

      public Rpc.RpcResponse getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements Rpc.RpcResponseOrBuilder {
         private long requestId_;
         private int rpcErrorCode_;
         private int appErrorCode_;
         private Object error_;
         private ByteString content_;

         public static final Descriptors.Descriptor getDescriptor() {
            return Rpc.internal_static_com_stripe_proto_net_rpc_proto_RpcResponse_descriptor;
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Rpc.internal_static_com_stripe_proto_net_rpc_proto_RpcResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(Rpc.RpcResponse.class, Builder.class);
         }

         private Builder() {
            this.rpcErrorCode_ = 0;
            this.appErrorCode_ = 0;
            this.error_ = "";
            this.content_ = ByteString.EMPTY;
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.rpcErrorCode_ = 0;
            this.appErrorCode_ = 0;
            this.error_ = "";
            this.content_ = ByteString.EMPTY;
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (Rpc.RpcResponse.alwaysUseFieldBuilders) {
            }

         }

         public Builder clear() {
            super.clear();
            this.requestId_ = 0L;
            this.rpcErrorCode_ = 0;
            this.appErrorCode_ = 0;
            this.error_ = "";
            this.content_ = ByteString.EMPTY;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return Rpc.internal_static_com_stripe_proto_net_rpc_proto_RpcResponse_descriptor;
         }

         public Rpc.RpcResponse getDefaultInstanceForType() {
            return Rpc.RpcResponse.getDefaultInstance();
         }

         public Rpc.RpcResponse build() {
            Rpc.RpcResponse result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public Rpc.RpcResponse buildPartial() {
            Rpc.RpcResponse result = new Rpc.RpcResponse(this);
            result.requestId_ = this.requestId_;
            result.rpcErrorCode_ = this.rpcErrorCode_;
            result.appErrorCode_ = this.appErrorCode_;
            result.error_ = this.error_;
            result.content_ = this.content_;
            this.onBuilt();
            return result;
         }

         public Builder clone() {
            return (Builder) super.clone();
         }

         public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.setField(field, value);
         }

         public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder) super.clearField(field);
         }

         public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder) super.clearOneof(oneof);
         }

         public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
         }

         public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.addRepeatedField(field, value);
         }

         public Builder mergeFrom(Message other) {
            if (other instanceof Rpc.RpcResponse) {
               return this.mergeFrom((Rpc.RpcResponse) other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public Builder mergeFrom(Rpc.RpcResponse other) {
            if (other == Rpc.RpcResponse.getDefaultInstance()) {
               return this;
            } else {
               if (other.getRequestId() != 0L) {
                  this.setRequestId(other.getRequestId());
               }

               if (other.rpcErrorCode_ != 0) {
                  this.setRpcErrorCodeValue(other.getRpcErrorCodeValue());
               }

               if (other.appErrorCode_ != 0) {
                  this.setAppErrorCodeValue(other.getAppErrorCodeValue());
               }

               if (!other.getError().isEmpty()) {
                  this.error_ = other.error_;
                  this.onChanged();
               }

               if (other.getContent() != ByteString.EMPTY) {
                  this.setContent(other.getContent());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return true;
         }

         public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            Rpc.RpcResponse parsedMessage = null;

            try {
               parsedMessage = (Rpc.RpcResponse) Rpc.RpcResponse.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (Rpc.RpcResponse) e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         public long getRequestId() {
            return this.requestId_;
         }

         public Builder setRequestId(long value) {
            this.requestId_ = value;
            this.onChanged();
            return this;
         }

         public Builder clearRequestId() {
            this.requestId_ = 0L;
            this.onChanged();
            return this;
         }

         public int getRpcErrorCodeValue() {
            return this.rpcErrorCode_;
         }

         public Builder setRpcErrorCodeValue(int value) {
            this.rpcErrorCode_ = value;
            this.onChanged();
            return this;
         }

         public RpcEC getRpcErrorCode() {
            Rpc.RpcEC result = Rpc.RpcEC.valueOf(this.rpcErrorCode_);
            return result == null ? Rpc.RpcEC.UNRECOGNIZED : result;
         }

         public Builder setRpcErrorCode(RpcEC value) {
            Objects.requireNonNull(value);
            this.rpcErrorCode_ = value.getNumber();
            this.onChanged();
            return this;
         }

         public Builder clearRpcErrorCode() {
            this.rpcErrorCode_ = 0;
            this.onChanged();
            return this;
         }

         public int getAppErrorCodeValue() {
            return this.appErrorCode_;
         }

         public Builder setAppErrorCodeValue(int value) {
            this.appErrorCode_ = value;
            this.onChanged();
            return this;
         }

         public ApplicationEC getAppErrorCode() {
            ApplicationErrorCode.ApplicationEC result = ApplicationErrorCode.ApplicationEC.valueOf(this.appErrorCode_);
            return result == null ? ApplicationErrorCode.ApplicationEC.UNRECOGNIZED : result;
         }

         public Builder setAppErrorCode(ApplicationEC value) {
            Objects.requireNonNull(value);
            this.appErrorCode_ = value.getNumber();
            this.onChanged();
            return this;
         }

         public Builder clearAppErrorCode() {
            this.appErrorCode_ = 0;
            this.onChanged();
            return this;
         }

         public String getError() {
            Object ref = this.error_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString) ref;
               String s = bs.toStringUtf8();
               this.error_ = s;
               return s;
            } else {
               return (String) ref;
            }
         }

         public ByteString getErrorBytes() {
            Object ref = this.error_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String) ref);
               this.error_ = b;
               return b;
            } else {
               return (ByteString) ref;
            }
         }

         public Builder setError(String value) {
            Objects.requireNonNull(value);
            this.error_ = value;
            this.onChanged();
            return this;
         }

         public Builder clearError() {
            this.error_ = Rpc.RpcResponse.getDefaultInstance().getError();
            this.onChanged();
            return this;
         }

         public Builder setErrorBytes(ByteString value) {
            Objects.requireNonNull(value);
            Rpc.RpcResponse.checkByteStringIsUtf8(value);
            this.error_ = value;
            this.onChanged();
            return this;
         }

         public ByteString getContent() {
            return this.content_;
         }

         public Builder setContent(ByteString value) {
            Objects.requireNonNull(value);
            this.content_ = value;
            this.onChanged();
            return this;
         }

         public Builder clearContent() {
            this.content_ = Rpc.RpcResponse.getDefaultInstance().getContent();
            this.onChanged();
            return this;
         }

         public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.setUnknownFields(unknownFields);
         }

         public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.mergeUnknownFields(unknownFields);
         }
      }
   }

   public interface RpcResponseOrBuilder extends MessageOrBuilder {
      long getRequestId();

      int getRpcErrorCodeValue();

      RpcEC getRpcErrorCode();

      int getAppErrorCodeValue();

      ApplicationEC getAppErrorCode();

      String getError();

      ByteString getErrorBytes();

      ByteString getContent();
   }

   public static final class RpcRequest extends GeneratedMessageV3 implements Rpc.RpcRequestOrBuilder {
      private static final long serialVersionUID = 0L;
      public static final int ID_FIELD_NUMBER = 1;
      private long id_;
      public static final int SERVICE_FIELD_NUMBER = 2;
      private volatile Object service_;
      public static final int METHOD_FIELD_NUMBER = 3;
      private volatile Object method_;
      public static final int CONTENT_FIELD_NUMBER = 4;
      private ByteString content_;
      public static final int DEADLINE_FIELD_NUMBER = 5;
      private long deadline_;
      public static final int PARENT_TRACE_ID_FIELD_NUMBER = 6;
      private volatile Object parentTraceId_;
      public static final int LOCAL_IP_ADDRESS_FIELD_NUMBER = 7;
      private volatile Object localIpAddress_;
      public static final int SESSION_TOKEN_FIELD_NUMBER = 9;
      private volatile Object sessionToken_;
      public static final int REQUEST_INFO_FIELD_NUMBER = 10;
      private RequestInfoPb requestInfo_;
      public static final int VERSION_INFO_FIELD_NUMBER = 12;
      private VersionInfoPb versionInfo_;
      public static final int DEVICE_INFO_FIELD_NUMBER = 13;
      private DeviceInfo deviceInfo_;
      public static final int PARENT_ID_FIELD_NUMBER = 14;
      private long parentId_;
      private byte memoizedIsInitialized;
      private static final Rpc.RpcRequest DEFAULT_INSTANCE = new Rpc.RpcRequest();
      private static final Parser<Rpc.RpcRequest> PARSER = new AbstractParser<Rpc.RpcRequest>() {
         public Rpc.RpcRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Rpc.RpcRequest(input, extensionRegistry);
         }
      };

      private RpcRequest(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private RpcRequest() {
         this.memoizedIsInitialized = -1;
         this.service_ = "";
         this.method_ = "";
         this.content_ = ByteString.EMPTY;
         this.parentTraceId_ = "";
         this.localIpAddress_ = "";
         this.sessionToken_ = "";
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new Rpc.RpcRequest();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      private RpcRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         Objects.requireNonNull(extensionRegistry);
         boolean done = false;
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

         try {
            while(!done) {
               int tag = input.readTag();
               switch(tag) {
                  case 0:
                     done = true;
                     break;
                  case 8:
                     this.id_ = input.readInt64();
                     break;
                  case 18:
                     this.service_ = input.readStringRequireUtf8();
                     break;
                  case 26:
                     this.method_ = input.readStringRequireUtf8();
                     break;
                  case 34:
                     this.content_ = input.readBytes();
                     break;
                  case 40:
                     this.deadline_ = input.readInt64();
                     break;
                  case 50:
                     this.parentTraceId_ = input.readStringRequireUtf8();
                     break;
                  case 58:
                     this.localIpAddress_ = input.readStringRequireUtf8();
                     break;
                  case 74:
                     this.sessionToken_ = input.readStringRequireUtf8();
                     break;
                  case 82: {
                     RequestInfoPb.Builder subBuilder = null;
                     if (this.requestInfo_ != null) {
                        subBuilder = this.requestInfo_.toBuilder();
                     }

                     this.requestInfo_ = (RequestInfoPb) input.readMessage(RequestInfoPb.parser(), extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFrom(this.requestInfo_);
                        this.requestInfo_ = subBuilder.buildPartial();
                     }
                     break;
                  }
                  case 98: {
                     VersionInfoPb.Builder subBuilder = null;
                     if (this.versionInfo_ != null) {
                        subBuilder = this.versionInfo_.toBuilder();
                     }

                     this.versionInfo_ = (VersionInfoPb) input.readMessage(VersionInfoPb.parser(), extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFrom(this.versionInfo_);
                        this.versionInfo_ = subBuilder.buildPartial();
                     }
                     break;
                  }
                  case 106: {
                     DeviceInfo.Builder subBuilder = null;
                     if (this.deviceInfo_ != null) {
                        subBuilder = this.deviceInfo_.toBuilder();
                     }

                     this.deviceInfo_ = (DeviceInfo) input.readMessage(DeviceInfo.parser(), extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFrom(this.deviceInfo_);
                        this.deviceInfo_ = subBuilder.buildPartial();
                     }
                     break;
                  }
                  case 112:
                     this.parentId_ = input.readInt64();
                     break;
                  default:
                     if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                     }
               }
            }
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
         }

      }

      public static final Descriptors.Descriptor getDescriptor() {
         return Rpc.internal_static_com_stripe_proto_net_rpc_proto_RpcRequest_descriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return Rpc.internal_static_com_stripe_proto_net_rpc_proto_RpcRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(Rpc.RpcRequest.class, Rpc.RpcRequest.Builder.class);
      }

      public long getId() {
         return this.id_;
      }

      public String getService() {
         Object ref = this.service_;
         if (ref instanceof String) {
            return (String) ref;
         } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.service_ = s;
            return s;
         }
      }

      public ByteString getServiceBytes() {
         Object ref = this.service_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.service_ = b;
            return b;
         } else {
            return (ByteString) ref;
         }
      }

      public String getMethod() {
         Object ref = this.method_;
         if (ref instanceof String) {
            return (String) ref;
         } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.method_ = s;
            return s;
         }
      }

      public ByteString getMethodBytes() {
         Object ref = this.method_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.method_ = b;
            return b;
         } else {
            return (ByteString) ref;
         }
      }

      public ByteString getContent() {
         return this.content_;
      }

      public long getDeadline() {
         return this.deadline_;
      }

      @Deprecated
      public String getParentTraceId() {
         Object ref = this.parentTraceId_;
         if (ref instanceof String) {
            return (String) ref;
         } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.parentTraceId_ = s;
            return s;
         }
      }

      @Deprecated
      public ByteString getParentTraceIdBytes() {
         Object ref = this.parentTraceId_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.parentTraceId_ = b;
            return b;
         } else {
            return (ByteString) ref;
         }
      }

      public String getLocalIpAddress() {
         Object ref = this.localIpAddress_;
         if (ref instanceof String) {
            return (String) ref;
         } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.localIpAddress_ = s;
            return s;
         }
      }

      public ByteString getLocalIpAddressBytes() {
         Object ref = this.localIpAddress_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.localIpAddress_ = b;
            return b;
         } else {
            return (ByteString) ref;
         }
      }

      public String getSessionToken() {
         Object ref = this.sessionToken_;
         if (ref instanceof String) {
            return (String) ref;
         } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.sessionToken_ = s;
            return s;
         }
      }

      public ByteString getSessionTokenBytes() {
         Object ref = this.sessionToken_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.sessionToken_ = b;
            return b;
         } else {
            return (ByteString) ref;
         }
      }

      public boolean hasRequestInfo() {
         return this.requestInfo_ != null;
      }

      public RequestInfoPb getRequestInfo() {
         return this.requestInfo_ == null ? RequestInfoPb.getDefaultInstance() : this.requestInfo_;
      }

      public RequestInfoPbOrBuilder getRequestInfoOrBuilder() {
         return this.getRequestInfo();
      }

      public boolean hasVersionInfo() {
         return this.versionInfo_ != null;
      }

      public VersionInfoPb getVersionInfo() {
         return this.versionInfo_ == null ? VersionInfoPb.getDefaultInstance() : this.versionInfo_;
      }

      public VersionInfoPbOrBuilder getVersionInfoOrBuilder() {
         return this.getVersionInfo();
      }

      public boolean hasDeviceInfo() {
         return this.deviceInfo_ != null;
      }

      public DeviceInfo getDeviceInfo() {
         return this.deviceInfo_ == null ? DeviceInfo.getDefaultInstance() : this.deviceInfo_;
      }

      public DeviceInfoOrBuilder getDeviceInfoOrBuilder() {
         return this.getDeviceInfo();
      }

      public long getParentId() {
         return this.parentId_;
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         if (this.id_ != 0L) {
            output.writeInt64(1, this.id_);
         }

         if (!this.getServiceBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, this.service_);
         }

         if (!this.getMethodBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, this.method_);
         }

         if (!this.content_.isEmpty()) {
            output.writeBytes(4, this.content_);
         }

         if (this.deadline_ != 0L) {
            output.writeInt64(5, this.deadline_);
         }

         if (!this.getParentTraceIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 6, this.parentTraceId_);
         }

         if (!this.getLocalIpAddressBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 7, this.localIpAddress_);
         }

         if (!this.getSessionTokenBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 9, this.sessionToken_);
         }

         if (this.requestInfo_ != null) {
            output.writeMessage(10, this.getRequestInfo());
         }

         if (this.versionInfo_ != null) {
            output.writeMessage(12, this.getVersionInfo());
         }

         if (this.deviceInfo_ != null) {
            output.writeMessage(13, this.getDeviceInfo());
         }

         if (this.parentId_ != 0L) {
            output.writeInt64(14, this.parentId_);
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (this.id_ != 0L) {
               size += CodedOutputStream.computeInt64Size(1, this.id_);
            }

            if (!this.getServiceBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(2, this.service_);
            }

            if (!this.getMethodBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(3, this.method_);
            }

            if (!this.content_.isEmpty()) {
               size += CodedOutputStream.computeBytesSize(4, this.content_);
            }

            if (this.deadline_ != 0L) {
               size += CodedOutputStream.computeInt64Size(5, this.deadline_);
            }

            if (!this.getParentTraceIdBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(6, this.parentTraceId_);
            }

            if (!this.getLocalIpAddressBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(7, this.localIpAddress_);
            }

            if (!this.getSessionTokenBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(9, this.sessionToken_);
            }

            if (this.requestInfo_ != null) {
               size += CodedOutputStream.computeMessageSize(10, this.getRequestInfo());
            }

            if (this.versionInfo_ != null) {
               size += CodedOutputStream.computeMessageSize(12, this.getVersionInfo());
            }

            if (this.deviceInfo_ != null) {
               size += CodedOutputStream.computeMessageSize(13, this.getDeviceInfo());
            }

            if (this.parentId_ != 0L) {
               size += CodedOutputStream.computeInt64Size(14, this.parentId_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof Rpc.RpcRequest)) {
            return super.equals(obj);
         } else {
            Rpc.RpcRequest other = (Rpc.RpcRequest) obj;
            if (this.getId() != other.getId()) {
               return false;
            } else if (!this.getService().equals(other.getService())) {
               return false;
            } else if (!this.getMethod().equals(other.getMethod())) {
               return false;
            } else if (!this.getContent().equals(other.getContent())) {
               return false;
            } else if (this.getDeadline() != other.getDeadline()) {
               return false;
            } else if (!this.getParentTraceId().equals(other.getParentTraceId())) {
               return false;
            } else if (!this.getLocalIpAddress().equals(other.getLocalIpAddress())) {
               return false;
            } else if (!this.getSessionToken().equals(other.getSessionToken())) {
               return false;
            } else if (this.hasRequestInfo() != other.hasRequestInfo()) {
               return false;
            } else if (this.hasRequestInfo() && !this.getRequestInfo().equals(other.getRequestInfo())) {
               return false;
            } else if (this.hasVersionInfo() != other.hasVersionInfo()) {
               return false;
            } else if (this.hasVersionInfo() && !this.getVersionInfo().equals(other.getVersionInfo())) {
               return false;
            } else if (this.hasDeviceInfo() != other.hasDeviceInfo()) {
               return false;
            } else if (this.hasDeviceInfo() && !this.getDeviceInfo().equals(other.getDeviceInfo())) {
               return false;
            } else if (this.getParentId() != other.getParentId()) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + Internal.hashLong(this.getId());
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getService().hashCode();
            hash = 37 * hash + 3;
            hash = 53 * hash + this.getMethod().hashCode();
            hash = 37 * hash + 4;
            hash = 53 * hash + this.getContent().hashCode();
            hash = 37 * hash + 5;
            hash = 53 * hash + Internal.hashLong(this.getDeadline());
            hash = 37 * hash + 6;
            hash = 53 * hash + this.getParentTraceId().hashCode();
            hash = 37 * hash + 7;
            hash = 53 * hash + this.getLocalIpAddress().hashCode();
            hash = 37 * hash + 9;
            hash = 53 * hash + this.getSessionToken().hashCode();
            if (this.hasRequestInfo()) {
               hash = 37 * hash + 10;
               hash = 53 * hash + this.getRequestInfo().hashCode();
            }

            if (this.hasVersionInfo()) {
               hash = 37 * hash + 12;
               hash = 53 * hash + this.getVersionInfo().hashCode();
            }

            if (this.hasDeviceInfo()) {
               hash = 37 * hash + 13;
               hash = 53 * hash + this.getDeviceInfo().hashCode();
            }

            hash = 37 * hash + 14;
            hash = 53 * hash + Internal.hashLong(this.getParentId());
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static Rpc.RpcRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (Rpc.RpcRequest) PARSER.parseFrom(data);
      }

      public static Rpc.RpcRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (Rpc.RpcRequest) PARSER.parseFrom(data, extensionRegistry);
      }

      public static Rpc.RpcRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (Rpc.RpcRequest) PARSER.parseFrom(data);
      }

      public static Rpc.RpcRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (Rpc.RpcRequest) PARSER.parseFrom(data, extensionRegistry);
      }

      public static Rpc.RpcRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (Rpc.RpcRequest) PARSER.parseFrom(data);
      }

      public static Rpc.RpcRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (Rpc.RpcRequest) PARSER.parseFrom(data, extensionRegistry);
      }

      public static Rpc.RpcRequest parseFrom(InputStream input) throws IOException {
         return (Rpc.RpcRequest) GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static Rpc.RpcRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (Rpc.RpcRequest) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static Rpc.RpcRequest parseDelimitedFrom(InputStream input) throws IOException {
         return (Rpc.RpcRequest) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static Rpc.RpcRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (Rpc.RpcRequest) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static Rpc.RpcRequest parseFrom(CodedInputStream input) throws IOException {
         return (Rpc.RpcRequest) GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static Rpc.RpcRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (Rpc.RpcRequest) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public Builder newBuilderForType() {
         return newBuilder();
      }

      public static Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static Builder newBuilder(Rpc.RpcRequest prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
      }

      protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         Builder builder = new Builder(parent);
         return builder;
      }

      public static Rpc.RpcRequest getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<Rpc.RpcRequest> parser() {
         return PARSER;
      }

      public Parser<Rpc.RpcRequest> getParserForType() {
         return PARSER;
      }

      public Rpc.RpcRequest getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements Rpc.RpcRequestOrBuilder {
         private long id_;
         private Object service_;
         private Object method_;
         private ByteString content_;
         private long deadline_;
         private Object parentTraceId_;
         private Object localIpAddress_;
         private Object sessionToken_;
         private RequestInfoPb requestInfo_;
         private SingleFieldBuilderV3<RequestInfoPb, RequestInfoPb.Builder, RequestInfoPbOrBuilder> requestInfoBuilder_;
         private VersionInfoPb versionInfo_;
         private SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> versionInfoBuilder_;
         private DeviceInfo deviceInfo_;
         private SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> deviceInfoBuilder_;
         private long parentId_;

         public static final Descriptors.Descriptor getDescriptor() {
            return Rpc.internal_static_com_stripe_proto_net_rpc_proto_RpcRequest_descriptor;
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Rpc.internal_static_com_stripe_proto_net_rpc_proto_RpcRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(Rpc.RpcRequest.class, Builder.class);
         }

         private Builder() {
            this.service_ = "";
            this.method_ = "";
            this.content_ = ByteString.EMPTY;
            this.parentTraceId_ = "";
            this.localIpAddress_ = "";
            this.sessionToken_ = "";
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.service_ = "";
            this.method_ = "";
            this.content_ = ByteString.EMPTY;
            this.parentTraceId_ = "";
            this.localIpAddress_ = "";
            this.sessionToken_ = "";
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (Rpc.RpcRequest.alwaysUseFieldBuilders) {
            }

         }

         public Builder clear() {
            super.clear();
            this.id_ = 0L;
            this.service_ = "";
            this.method_ = "";
            this.content_ = ByteString.EMPTY;
            this.deadline_ = 0L;
            this.parentTraceId_ = "";
            this.localIpAddress_ = "";
            this.sessionToken_ = "";
            if (this.requestInfoBuilder_ == null) {
               this.requestInfo_ = null;
            } else {
               this.requestInfo_ = null;
               this.requestInfoBuilder_ = null;
            }

            if (this.versionInfoBuilder_ == null) {
               this.versionInfo_ = null;
            } else {
               this.versionInfo_ = null;
               this.versionInfoBuilder_ = null;
            }

            if (this.deviceInfoBuilder_ == null) {
               this.deviceInfo_ = null;
            } else {
               this.deviceInfo_ = null;
               this.deviceInfoBuilder_ = null;
            }

            this.parentId_ = 0L;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return Rpc.internal_static_com_stripe_proto_net_rpc_proto_RpcRequest_descriptor;
         }

         public Rpc.RpcRequest getDefaultInstanceForType() {
            return Rpc.RpcRequest.getDefaultInstance();
         }

         public Rpc.RpcRequest build() {
            Rpc.RpcRequest result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public Rpc.RpcRequest buildPartial() {
            Rpc.RpcRequest result = new Rpc.RpcRequest(this);
            result.id_ = this.id_;
            result.service_ = this.service_;
            result.method_ = this.method_;
            result.content_ = this.content_;
            result.deadline_ = this.deadline_;
            result.parentTraceId_ = this.parentTraceId_;
            result.localIpAddress_ = this.localIpAddress_;
            result.sessionToken_ = this.sessionToken_;
            if (this.requestInfoBuilder_ == null) {
               result.requestInfo_ = this.requestInfo_;
            } else {
               result.requestInfo_ = (RequestInfoPb) this.requestInfoBuilder_.build();
            }

            if (this.versionInfoBuilder_ == null) {
               result.versionInfo_ = this.versionInfo_;
            } else {
               result.versionInfo_ = (VersionInfoPb) this.versionInfoBuilder_.build();
            }

            if (this.deviceInfoBuilder_ == null) {
               result.deviceInfo_ = this.deviceInfo_;
            } else {
               result.deviceInfo_ = (DeviceInfo) this.deviceInfoBuilder_.build();
            }

            result.parentId_ = this.parentId_;
            this.onBuilt();
            return result;
         }

         public Builder clone() {
            return (Builder) super.clone();
         }

         public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.setField(field, value);
         }

         public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder) super.clearField(field);
         }

         public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder) super.clearOneof(oneof);
         }

         public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
         }

         public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.addRepeatedField(field, value);
         }

         public Builder mergeFrom(Message other) {
            if (other instanceof Rpc.RpcRequest) {
               return this.mergeFrom((Rpc.RpcRequest) other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public Builder mergeFrom(Rpc.RpcRequest other) {
            if (other == Rpc.RpcRequest.getDefaultInstance()) {
               return this;
            } else {
               if (other.getId() != 0L) {
                  this.setId(other.getId());
               }

               if (!other.getService().isEmpty()) {
                  this.service_ = other.service_;
                  this.onChanged();
               }

               if (!other.getMethod().isEmpty()) {
                  this.method_ = other.method_;
                  this.onChanged();
               }

               if (other.getContent() != ByteString.EMPTY) {
                  this.setContent(other.getContent());
               }

               if (other.getDeadline() != 0L) {
                  this.setDeadline(other.getDeadline());
               }

               if (!other.getParentTraceId().isEmpty()) {
                  this.parentTraceId_ = other.parentTraceId_;
                  this.onChanged();
               }

               if (!other.getLocalIpAddress().isEmpty()) {
                  this.localIpAddress_ = other.localIpAddress_;
                  this.onChanged();
               }

               if (!other.getSessionToken().isEmpty()) {
                  this.sessionToken_ = other.sessionToken_;
                  this.onChanged();
               }

               if (other.hasRequestInfo()) {
                  this.mergeRequestInfo(other.getRequestInfo());
               }

               if (other.hasVersionInfo()) {
                  this.mergeVersionInfo(other.getVersionInfo());
               }

               if (other.hasDeviceInfo()) {
                  this.mergeDeviceInfo(other.getDeviceInfo());
               }

               if (other.getParentId() != 0L) {
                  this.setParentId(other.getParentId());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return true;
         }

         public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            Rpc.RpcRequest parsedMessage = null;

            try {
               parsedMessage = (Rpc.RpcRequest) Rpc.RpcRequest.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (Rpc.RpcRequest) e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         public long getId() {
            return this.id_;
         }

         public Builder setId(long value) {
            this.id_ = value;
            this.onChanged();
            return this;
         }

         public Builder clearId() {
            this.id_ = 0L;
            this.onChanged();
            return this;
         }

         public String getService() {
            Object ref = this.service_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString) ref;
               String s = bs.toStringUtf8();
               this.service_ = s;
               return s;
            } else {
               return (String) ref;
            }
         }

         public ByteString getServiceBytes() {
            Object ref = this.service_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String) ref);
               this.service_ = b;
               return b;
            } else {
               return (ByteString) ref;
            }
         }

         public Builder setService(String value) {
            Objects.requireNonNull(value);
            this.service_ = value;
            this.onChanged();
            return this;
         }

         public Builder clearService() {
            this.service_ = Rpc.RpcRequest.getDefaultInstance().getService();
            this.onChanged();
            return this;
         }

         public Builder setServiceBytes(ByteString value) {
            Objects.requireNonNull(value);
            Rpc.RpcRequest.checkByteStringIsUtf8(value);
            this.service_ = value;
            this.onChanged();
            return this;
         }

         public String getMethod() {
            Object ref = this.method_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString) ref;
               String s = bs.toStringUtf8();
               this.method_ = s;
               return s;
            } else {
               return (String) ref;
            }
         }

         public ByteString getMethodBytes() {
            Object ref = this.method_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String) ref);
               this.method_ = b;
               return b;
            } else {
               return (ByteString) ref;
            }
         }

         public Builder setMethod(String value) {
            Objects.requireNonNull(value);
            this.method_ = value;
            this.onChanged();
            return this;
         }

         public Builder clearMethod() {
            this.method_ = Rpc.RpcRequest.getDefaultInstance().getMethod();
            this.onChanged();
            return this;
         }

         public Builder setMethodBytes(ByteString value) {
            Objects.requireNonNull(value);
            Rpc.RpcRequest.checkByteStringIsUtf8(value);
            this.method_ = value;
            this.onChanged();
            return this;
         }

         public ByteString getContent() {
            return this.content_;
         }

         public Builder setContent(ByteString value) {
            Objects.requireNonNull(value);
            this.content_ = value;
            this.onChanged();
            return this;
         }

         public Builder clearContent() {
            this.content_ = Rpc.RpcRequest.getDefaultInstance().getContent();
            this.onChanged();
            return this;
         }

         public long getDeadline() {
            return this.deadline_;
         }

         public Builder setDeadline(long value) {
            this.deadline_ = value;
            this.onChanged();
            return this;
         }

         public Builder clearDeadline() {
            this.deadline_ = 0L;
            this.onChanged();
            return this;
         }

         @Deprecated
         public String getParentTraceId() {
            Object ref = this.parentTraceId_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString) ref;
               String s = bs.toStringUtf8();
               this.parentTraceId_ = s;
               return s;
            } else {
               return (String) ref;
            }
         }

         @Deprecated
         public ByteString getParentTraceIdBytes() {
            Object ref = this.parentTraceId_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String) ref);
               this.parentTraceId_ = b;
               return b;
            } else {
               return (ByteString) ref;
            }
         }

         @Deprecated
         public Builder setParentTraceId(String value) {
            Objects.requireNonNull(value);
            this.parentTraceId_ = value;
            this.onChanged();
            return this;
         }

         @Deprecated
         public Builder clearParentTraceId() {
            this.parentTraceId_ = Rpc.RpcRequest.getDefaultInstance().getParentTraceId();
            this.onChanged();
            return this;
         }

         @Deprecated
         public Builder setParentTraceIdBytes(ByteString value) {
            Objects.requireNonNull(value);
            Rpc.RpcRequest.checkByteStringIsUtf8(value);
            this.parentTraceId_ = value;
            this.onChanged();
            return this;
         }

         public String getLocalIpAddress() {
            Object ref = this.localIpAddress_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString) ref;
               String s = bs.toStringUtf8();
               this.localIpAddress_ = s;
               return s;
            } else {
               return (String) ref;
            }
         }

         public ByteString getLocalIpAddressBytes() {
            Object ref = this.localIpAddress_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String) ref);
               this.localIpAddress_ = b;
               return b;
            } else {
               return (ByteString) ref;
            }
         }

         public Builder setLocalIpAddress(String value) {
            Objects.requireNonNull(value);
            this.localIpAddress_ = value;
            this.onChanged();
            return this;
         }

         public Builder clearLocalIpAddress() {
            this.localIpAddress_ = Rpc.RpcRequest.getDefaultInstance().getLocalIpAddress();
            this.onChanged();
            return this;
         }

         public Builder setLocalIpAddressBytes(ByteString value) {
            Objects.requireNonNull(value);
            Rpc.RpcRequest.checkByteStringIsUtf8(value);
            this.localIpAddress_ = value;
            this.onChanged();
            return this;
         }

         public String getSessionToken() {
            Object ref = this.sessionToken_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString) ref;
               String s = bs.toStringUtf8();
               this.sessionToken_ = s;
               return s;
            } else {
               return (String) ref;
            }
         }

         public ByteString getSessionTokenBytes() {
            Object ref = this.sessionToken_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String) ref);
               this.sessionToken_ = b;
               return b;
            } else {
               return (ByteString) ref;
            }
         }

         public Builder setSessionToken(String value) {
            Objects.requireNonNull(value);
            this.sessionToken_ = value;
            this.onChanged();
            return this;
         }

         public Builder clearSessionToken() {
            this.sessionToken_ = Rpc.RpcRequest.getDefaultInstance().getSessionToken();
            this.onChanged();
            return this;
         }

         public Builder setSessionTokenBytes(ByteString value) {
            Objects.requireNonNull(value);
            Rpc.RpcRequest.checkByteStringIsUtf8(value);
            this.sessionToken_ = value;
            this.onChanged();
            return this;
         }

         public boolean hasRequestInfo() {
            return this.requestInfoBuilder_ != null || this.requestInfo_ != null;
         }

         public RequestInfoPb getRequestInfo() {
            if (this.requestInfoBuilder_ == null) {
               return this.requestInfo_ == null ? RequestInfoPb.getDefaultInstance() : this.requestInfo_;
            } else {
               return (RequestInfoPb) this.requestInfoBuilder_.getMessage();
            }
         }

         public Builder setRequestInfo(RequestInfoPb value) {
            if (this.requestInfoBuilder_ == null) {
               Objects.requireNonNull(value);
               this.requestInfo_ = value;
               this.onChanged();
            } else {
               this.requestInfoBuilder_.setMessage(value);
            }

            return this;
         }

         public Builder setRequestInfo(RequestInfoPb.Builder builderForValue) {
            if (this.requestInfoBuilder_ == null) {
               this.requestInfo_ = builderForValue.build();
               this.onChanged();
            } else {
               this.requestInfoBuilder_.setMessage(builderForValue.build());
            }

            return this;
         }

         public Builder mergeRequestInfo(RequestInfoPb value) {
            if (this.requestInfoBuilder_ == null) {
               if (this.requestInfo_ != null) {
                  this.requestInfo_ = RequestInfoPb.newBuilder(this.requestInfo_).mergeFrom(value).buildPartial();
               } else {
                  this.requestInfo_ = value;
               }

               this.onChanged();
            } else {
               this.requestInfoBuilder_.mergeFrom(value);
            }

            return this;
         }

         public Builder clearRequestInfo() {
            if (this.requestInfoBuilder_ == null) {
               this.requestInfo_ = null;
               this.onChanged();
            } else {
               this.requestInfo_ = null;
               this.requestInfoBuilder_ = null;
            }

            return this;
         }

         public RequestInfoPb.Builder getRequestInfoBuilder() {
            this.onChanged();
            return (RequestInfoPb.Builder) this.getRequestInfoFieldBuilder().getBuilder();
         }

         public RequestInfoPbOrBuilder getRequestInfoOrBuilder() {
            if (this.requestInfoBuilder_ != null) {
               return (RequestInfoPbOrBuilder) this.requestInfoBuilder_.getMessageOrBuilder();
            } else {
               return (RequestInfoPbOrBuilder) (this.requestInfo_ == null ? RequestInfoPb.getDefaultInstance() : this.requestInfo_);
            }
         }

         private SingleFieldBuilderV3<RequestInfoPb, RequestInfoPb.Builder, RequestInfoPbOrBuilder> getRequestInfoFieldBuilder() {
            if (this.requestInfoBuilder_ == null) {
               this.requestInfoBuilder_ = new SingleFieldBuilderV3<>(this.getRequestInfo(), this.getParentForChildren(), this.isClean());
               this.requestInfo_ = null;
            }

            return this.requestInfoBuilder_;
         }

         public boolean hasVersionInfo() {
            return this.versionInfoBuilder_ != null || this.versionInfo_ != null;
         }

         public VersionInfoPb getVersionInfo() {
            if (this.versionInfoBuilder_ == null) {
               return this.versionInfo_ == null ? VersionInfoPb.getDefaultInstance() : this.versionInfo_;
            } else {
               return (VersionInfoPb) this.versionInfoBuilder_.getMessage();
            }
         }

         public Builder setVersionInfo(VersionInfoPb value) {
            if (this.versionInfoBuilder_ == null) {
               Objects.requireNonNull(value);
               this.versionInfo_ = value;
               this.onChanged();
            } else {
               this.versionInfoBuilder_.setMessage(value);
            }

            return this;
         }

         public Builder setVersionInfo(VersionInfoPb.Builder builderForValue) {
            if (this.versionInfoBuilder_ == null) {
               this.versionInfo_ = builderForValue.build();
               this.onChanged();
            } else {
               this.versionInfoBuilder_.setMessage(builderForValue.build());
            }

            return this;
         }

         public Builder mergeVersionInfo(VersionInfoPb value) {
            if (this.versionInfoBuilder_ == null) {
               if (this.versionInfo_ != null) {
                  this.versionInfo_ = VersionInfoPb.newBuilder(this.versionInfo_).mergeFrom(value).buildPartial();
               } else {
                  this.versionInfo_ = value;
               }

               this.onChanged();
            } else {
               this.versionInfoBuilder_.mergeFrom(value);
            }

            return this;
         }

         public Builder clearVersionInfo() {
            if (this.versionInfoBuilder_ == null) {
               this.versionInfo_ = null;
               this.onChanged();
            } else {
               this.versionInfo_ = null;
               this.versionInfoBuilder_ = null;
            }

            return this;
         }

         public VersionInfoPb.Builder getVersionInfoBuilder() {
            this.onChanged();
            return (VersionInfoPb.Builder) this.getVersionInfoFieldBuilder().getBuilder();
         }

         public VersionInfoPbOrBuilder getVersionInfoOrBuilder() {
            if (this.versionInfoBuilder_ != null) {
               return (VersionInfoPbOrBuilder) this.versionInfoBuilder_.getMessageOrBuilder();
            } else {
               return (VersionInfoPbOrBuilder) (this.versionInfo_ == null ? VersionInfoPb.getDefaultInstance() : this.versionInfo_);
            }
         }

         private SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> getVersionInfoFieldBuilder() {
            if (this.versionInfoBuilder_ == null) {
               this.versionInfoBuilder_ = new SingleFieldBuilderV3<>(this.getVersionInfo(), this.getParentForChildren(), this.isClean());
               this.versionInfo_ = null;
            }

            return this.versionInfoBuilder_;
         }

         public boolean hasDeviceInfo() {
            return this.deviceInfoBuilder_ != null || this.deviceInfo_ != null;
         }

         public DeviceInfo getDeviceInfo() {
            if (this.deviceInfoBuilder_ == null) {
               return this.deviceInfo_ == null ? DeviceInfo.getDefaultInstance() : this.deviceInfo_;
            } else {
               return (DeviceInfo) this.deviceInfoBuilder_.getMessage();
            }
         }

         public Builder setDeviceInfo(DeviceInfo value) {
            if (this.deviceInfoBuilder_ == null) {
               Objects.requireNonNull(value);
               this.deviceInfo_ = value;
               this.onChanged();
            } else {
               this.deviceInfoBuilder_.setMessage(value);
            }

            return this;
         }

         public Builder setDeviceInfo(DeviceInfo.Builder builderForValue) {
            if (this.deviceInfoBuilder_ == null) {
               this.deviceInfo_ = builderForValue.build();
               this.onChanged();
            } else {
               this.deviceInfoBuilder_.setMessage(builderForValue.build());
            }

            return this;
         }

         public Builder mergeDeviceInfo(DeviceInfo value) {
            if (this.deviceInfoBuilder_ == null) {
               if (this.deviceInfo_ != null) {
                  this.deviceInfo_ = DeviceInfo.newBuilder(this.deviceInfo_).mergeFrom(value).buildPartial();
               } else {
                  this.deviceInfo_ = value;
               }

               this.onChanged();
            } else {
               this.deviceInfoBuilder_.mergeFrom(value);
            }

            return this;
         }

         public Builder clearDeviceInfo() {
            if (this.deviceInfoBuilder_ == null) {
               this.deviceInfo_ = null;
               this.onChanged();
            } else {
               this.deviceInfo_ = null;
               this.deviceInfoBuilder_ = null;
            }

            return this;
         }

         public DeviceInfo.Builder getDeviceInfoBuilder() {
            this.onChanged();
            return (DeviceInfo.Builder) this.getDeviceInfoFieldBuilder().getBuilder();
         }

         public DeviceInfoOrBuilder getDeviceInfoOrBuilder() {
            if (this.deviceInfoBuilder_ != null) {
               return (DeviceInfoOrBuilder) this.deviceInfoBuilder_.getMessageOrBuilder();
            } else {
               return (DeviceInfoOrBuilder) (this.deviceInfo_ == null ? DeviceInfo.getDefaultInstance() : this.deviceInfo_);
            }
         }

         private SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> getDeviceInfoFieldBuilder() {
            if (this.deviceInfoBuilder_ == null) {
               this.deviceInfoBuilder_ = new SingleFieldBuilderV3<>(this.getDeviceInfo(), this.getParentForChildren(), this.isClean());
               this.deviceInfo_ = null;
            }

            return this.deviceInfoBuilder_;
         }

         public long getParentId() {
            return this.parentId_;
         }

         public Builder setParentId(long value) {
            this.parentId_ = value;
            this.onChanged();
            return this;
         }

         public Builder clearParentId() {
            this.parentId_ = 0L;
            this.onChanged();
            return this;
         }

         public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.setUnknownFields(unknownFields);
         }

         public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.mergeUnknownFields(unknownFields);
         }
      }
   }

   public interface RpcRequestOrBuilder extends MessageOrBuilder {
      long getId();

      String getService();

      ByteString getServiceBytes();

      String getMethod();

      ByteString getMethodBytes();

      ByteString getContent();

      long getDeadline();

      @Deprecated
      String getParentTraceId();

      @Deprecated
      ByteString getParentTraceIdBytes();

      String getLocalIpAddress();

      ByteString getLocalIpAddressBytes();

      String getSessionToken();

      ByteString getSessionTokenBytes();

      boolean hasRequestInfo();

      RequestInfoPb getRequestInfo();

      RequestInfoPbOrBuilder getRequestInfoOrBuilder();

      boolean hasVersionInfo();

      VersionInfoPb getVersionInfo();

      VersionInfoPbOrBuilder getVersionInfoOrBuilder();

      boolean hasDeviceInfo();

      DeviceInfo getDeviceInfo();

      DeviceInfoOrBuilder getDeviceInfoOrBuilder();

      long getParentId();
   }
}
